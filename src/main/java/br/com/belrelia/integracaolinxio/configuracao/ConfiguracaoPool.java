/*
 * Starts the background integration tasks once for each client configuration in the injected map.
 * Looping tasks go to a fixed thread pool owned by that client. Tasks that run once per tick are
 * registered on one scheduler shared by all clients. Which tasks a client gets depends on its
 * digital-catalog flag, its data-load flag, which queue ids are set and whether it has a PluggTo
 * API service. One injected instance of each job serves every client, and each task passes its own
 * client configuration into the job call.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.jobs.AtualizacaoStatusPedidoJob;
import br.com.belrelia.integracaolinxio.jobs.ConsumoFeedbackJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoCatalogoDigitalJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoEstoqueJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoFilialJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoCanalVendaJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoProdutoJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoSkuJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoClienteJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoNfPluggTo;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoPedidoAguardandoEtiquetaTransportePluggTo;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoPedidoJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoStatusEntregaBusJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoStatusEntregaJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoStatusPagamentoJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoTratamentoPedidoBusJob;
import br.com.belrelia.integracaolinxio.jobs.ManutencaoJob;
import br.com.belrelia.integracaolinxio.jobs.MonitoramentoFilasJob;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

@Configuration
@Order(value = 3)
public class ConfiguracaoPool {
	
	/**
	 * Threads per client pool. Each task submitted below holds a thread while it loops. At most 11
	 * are submitted per client: 3+2+3 in the non-catalog branch, 1 feedback task and 2 stock/price
	 * tasks. A looping task beyond the pool size would sit in the queue and never start.
	 */
	private final Integer TAMANHO_POOL = 13;
	
	@Autowired
	private AtualizacaoStatusPedidoJob atualizacaoStatusPedidoJob;
	@Autowired
	private ConsumoFeedbackJob consumoFeedbackJob;
	@Autowired
	private ExportacaoEstoqueJob exportacaoEstoqueJob;
	@Autowired
	private ExportacaoFilialJob exportacaoFilialJob;
	@Autowired
	private ExportacaoPrecoJob exportacaoPrecoJob;
	@Autowired
	private ExportacaoPrecoCanalVendaJob exportacaoPrecoCanalVendaJob;
	@Autowired
	private ExportacaoProdutoJob exportacaoProdutoJob;
	@Autowired
	private ExportacaoSkuJob exportacaoSkuJob;
	@Autowired
	private ImportacaoClienteJob importacaoClienteJob;
	@Autowired
	private ImportacaoPedidoJob importacaoPedidoJob;
	@Autowired
	private ImportacaoStatusPagamentoJob importacaoStatusPagamentoJob;
	@Autowired
	private ImportacaoStatusEntregaJob importacaoStatusEntregaJob;
	@Autowired
	private ImportacaoStatusEntregaBusJob importacaoStatusEntregaBusJob;
	@Autowired
	private ImportacaoTratamentoPedidoBusJob importacaoTratamentoPedidoBusJob;
	@Autowired
	private ExportacaoCatalogoDigitalJob exportacaoCatalogoDigitalJob;
	@Autowired
	private ImportacaoNfPluggTo importacaoNfPluggTo;
	@Autowired
	private ImportacaoPedidoAguardandoEtiquetaTransportePluggTo importacaoPedidoAguardandoEtiquetaTransportePluggTo;
	
	@Autowired
	private ManutencaoJob manutencaoJob;
	@Autowired
	private MonitoramentoFilasJob monitoramentoFilasJob;
	
	/**
	 * Spring fills this map with every ConfiguracaoCliente bean, keyed by bean name.
	 */
	@Autowired
	private Map<String, ConfiguracaoCliente> configuracoes;
	/**
	 * Pools keyed by getCliente(). A repeated client name replaces the earlier entry, so the
	 * following submissions go to the newest pool.
	 */
	private Map<String, ExecutorService> executores = new HashMap<>();
	/**
	 * Its 5 threads serve every client's queue-monitor, promotion, maintenance and PluggTo runs.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
	
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Minutes between runs of importacaoNfPluggTo. The next field is also in minutes, but
	 * tempoConsumirGetQueues is in seconds.
	 */
	@Value("${tempoIntegrarXml: 30}")
	private int tempoIntegrarXml;
	
	@Value("${tempoIntegrarEtiquetaTransporte: 10}")
	private int tempoIntegrarEtiquetaTransporte;
	
	@Value("${tempoConsumirGetQueues: 60}")
	private int tempoConsumirGetQueues;

	/**
	 * Runs once after injection, so configuracoes and the jobs are already set. It returns at
	 * once, because every task runs on pool or scheduler threads.
	 */
	@PostConstruct
	public void  configurarPoolClientes() {

		for(Map.Entry<String,  ConfiguracaoCliente> e : configuracoes.entrySet()) { 
			
			ConfiguracaoCliente configuracaoCliente = e.getValue();
			
			// Thread names take the client name as prefix, e.g. lojaA-1, lojaA-2.
			executores.put(configuracaoCliente.getCliente(), Executors.newFixedThreadPool(TAMANHO_POOL, new CustomThreadFactory(configuracaoCliente.getCliente())));
			
			// This is inside the loop, so the same monitor job is scheduled once per client. It
			// starts at once, and each later run starts tempoConsumirGetQueues seconds after the
			// previous one ends.
			scheduler.scheduleWithFixedDelay(monitoramentoFilasJob, 0, tempoConsumirGetQueues, TimeUnit.SECONDS);
			
			// Digital-catalog clients get only the catalog export plus the common tasks below. All
			// other clients get the customer, order and queue-fed imports.
			if (!configuracaoCliente.getConfiguracaoEspecificaCliente().getUtilizarCatalogoDigital()) {
				
				// Data-load clients also export branches and products and run the order-status
				// update loop.
				if(configuracaoCliente.getConfiguracaoEspecificaCliente().getEnviarCargaDados()) {
					executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoExportacao(exportacaoFilialJob, configuracaoCliente));
				    executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoExportacaoProduto(exportacaoProdutoJob,exportacaoSkuJob, configuracaoCliente));
					executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(atualizacaoStatusPedidoJob, configuracaoCliente));
				}
				
				executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(importacaoClienteJob, configuracaoCliente));
	
				executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(importacaoPedidoJob, configuracaoCliente));
				
				// Each queue-fed import starts only when its queue id is non-null and non-empty.
				// Otherwise it is skipped and the unsubscribed queue is logged.
				if(configuracaoCliente.getIdFilaStatusPagamento() != null && !configuracaoCliente.getIdFilaStatusPagamento().isEmpty()) {
					executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(importacaoStatusPagamentoJob, configuracaoCliente));
				} else {
					logger.info("CONFIGURAÇÃO - Fila order-payment-status não está assinada!");
				}
						
				if(configuracaoCliente.getIdFilaStatusEntregaBus() != null && !configuracaoCliente.getIdFilaStatusEntregaBus().isEmpty()) {
					executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(importacaoStatusEntregaBusJob, configuracaoCliente));
				}
				else {
					logger.info("CONFIGURAÇÃO - Fila fulfillment-status (Bus Carrier) não está assinada!");
				}
				
				if(configuracaoCliente.getIdFilaTratamentoPedidoBus() != null && !configuracaoCliente.getIdFilaTratamentoPedidoBus().isEmpty()) {
					executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(importacaoTratamentoPedidoBusJob, configuracaoCliente));
				}
				else {
					logger.error("CONFIGURAÇÃO - Fila order-treatment não está assinada!");
				}
				
			} else {
				executores.get(configuracaoCliente.getCliente()).execute(new ExportacaoCatalogoDigital(exportacaoCatalogoDigitalJob, configuracaoCliente));
				
			}

			// Feedback consumption is submitted for every client in both branches.
			executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoImportacao(consumoFeedbackJob, configuracaoCliente));

			
			if(configuracaoCliente.getConfiguracaoEspecificaCliente().getEnviarCargaDados()) {
				executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoExportacao(exportacaoEstoqueJob, configuracaoCliente));
				
				executores.get(configuracaoCliente.getCliente()).execute(new ExecucaoExportacao(exportacaoPrecoJob, configuracaoCliente));
				
				ExecucaoExportacaoPromocao exportacaoPromocao = new ExecucaoExportacaoPromocao(exportacaoPrecoCanalVendaJob, configuracaoCliente);
				// With a fixed delay, the next run starts 5 minutes after the previous one ends,
				// so runs of one task never overlap.
				scheduler.scheduleWithFixedDelay(exportacaoPromocao, 0, 5, TimeUnit.MINUTES);
				
				ExecucaoManutencao execucaoManutencao = new ExecucaoManutencao(manutencaoJob, configuracaoCliente);
				scheduler.scheduleWithFixedDelay(execucaoManutencao, 0, 30, TimeUnit.MINUTES);
			}
			
			// Both PluggTo jobs are scheduled only when the client has a PluggTo API service. Each
			// starts at once and then repeats at its configured minute delay.
			if(configuracaoCliente.getPluggToApiService() != null) {
				ExecucaoImportacaoPluggTo integraPlugTo = new ExecucaoImportacaoPluggTo(importacaoNfPluggTo, configuracaoCliente);
				scheduler.scheduleWithFixedDelay(integraPlugTo, 0, tempoIntegrarXml, TimeUnit.MINUTES);
				ExecucaoImportacaoPluggTo integraEtiquetaTransportePlugTo = new ExecucaoImportacaoPluggTo(importacaoPedidoAguardandoEtiquetaTransportePluggTo, configuracaoCliente);
				scheduler.scheduleWithFixedDelay(integraEtiquetaTransportePlugTo, 0, tempoIntegrarEtiquetaTransporte, TimeUnit.MINUTES);
			}
		}
	}

	/**
	 * Runs when the application context closes: every client pool and the scheduler are stopped,
	 * and their looping tasks are interrupted so that they end.
	 */
	@PreDestroy
	public void encerrarPoolClientes() {
		executores.values().forEach(ExecutorService::shutdownNow);
		scheduler.shutdownNow();
	}
	
}
