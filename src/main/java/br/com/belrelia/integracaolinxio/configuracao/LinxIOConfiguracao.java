/*
 * Builds a bean that maps each tenant id to a ConfiguracaoCliente holding that tenant's DAOs,
 * services, identifiers and queue ids. Each tenant is configured by its own task on a thread pool,
 * so the shared map is a ConcurrentHashMap. A task obtains an access token, wires the API services
 * and DAOs on the tenant's data source, and derives the ecommerce and integration ids. If no
 * consumer configuration is stored for that id pair, it subscribes to topics. It then reloads the
 * stored row and copies its queue ids into the live configuration. The bean method waits a bounded
 * time for the tasks before returning the map.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.dao.EstoqueCatalogoDigitalDao;
import br.com.belrelia.integracaolinxio.dao.EstoqueCatalogoPadraoDao;
import br.com.belrelia.integracaolinxio.dao.FilialDao;
import br.com.belrelia.integracaolinxio.dao.IntegracaoDao;
import br.com.belrelia.integracaolinxio.dao.PrecoCatalogoDigitalDao;
import br.com.belrelia.integracaolinxio.dao.PrecoCatalogoPadraoDao;
import br.com.belrelia.integracaolinxio.dao.ProdutoDao;
import br.com.belrelia.integracaolinxio.dao.PromocaoDao;
import br.com.belrelia.integracaolinxio.dao.SkuDao;
import br.com.belrelia.integracaolinxio.dao.TelevendasDao;
import br.com.belrelia.integracaolinxio.dao.UltimoEstadoDao;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.model.Fila;
import br.com.belrelia.integracaolinxio.model.Filas;
import br.com.belrelia.integracaolinxio.model.RespostaSubscribe;
import br.com.belrelia.integracaolinxio.service.IntegracaoService;
import br.com.belrelia.integracaolinxio.service.LinxIOApiService;
import br.com.belrelia.integracaolinxio.service.LinxIOTokenService;
import br.com.belrelia.integracaolinxio.service.PluggToApiService;
import br.com.belrelia.integracaolinxio.service.PluggToTokenService;
import br.com.belrelia.integracaolinxio.service.TelevendasService;
import br.com.belrelia.integracaolinxio.service.TelevendasTokenService;
import br.com.belrelia.integracaolinxio.utils.CustomRestTemplateBuilder;
import br.com.belrelia.integracaolinxio.utils.ResourceUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import linx.multidatasource.DataSourceConfig;
import linx.multidatasource.TenantDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
@Order(2)
public class LinxIOConfiguracao {

    /**
     * Prepended to the tenant id when no applicationId is configured.
     */
    private static final String PREFIXO_INTEGRADOR_ID = "farmaitec-";
    /**
     * Prepended to the suffix or tenant id when no ecommerceId is configured.
     */
    private static final String PREFIXO_ECOMMERCE_ID = "commerce-";
    private static final String NOME_ARQUIVO_DDL = "ARQUIVOS_DDL.config";

    /**
     * Required property; startup fails if it is absent.
     */
    @Value("${urlLinxIO}")
    private String URL_LINX_IO;

    /**
     * Optional property defaulting to null, which leaves the second API service unset for every
     * tenant.
     */
    @Value("${urlPluggTo:#{null}}")
    private String URL_PLUGG_TO;

    @Autowired
    private DataSourceConfig dataSourceConfig;

    @Autowired
    private CustomRestTemplateBuilder customRestTemplateBuilder;

    @Autowired
    private ConfiguracaoEspecifica configuracaoEspecifica;

    @Autowired
    private ResourceUtils resourceUtils;

    @Autowired
    private TelevendasTokenService televendasTokenService;

    private Logger logger = LoggerFactory.getLogger("LinxIOConfiguracao");

    /**
     * Queries the queues already subscribed for the integration id, keeps those whose producer is
     * this ecommerce or the wildcard, and subscribes only to the missing order, customer,
     * cancellation, payment status and fulfilment topics. It then persists all queue ids in one
     * row. Feedback is never subscribed here, so its id stays null unless an existing queue
     * supplied it.
     */
    private void subscrever(String idIntegracao, String idEcommerce, ConfiguracaoCliente configuracaoCliente) throws Exception {

        String queueIdFeedBack = null;
        String queueIdPedido = null;
        String queueIdCliente = null;
        String queueIdStatusPagamento = null;
        String queueIdStatusCancelamento = null;
        String queueIdStatusEntrega = null;

        Filas filas = configuracaoCliente.getLinxIOApiService().consultaFilasAssinadas(idIntegracao);

        for (Fila fila : filas.getQueues()) {
            // A queue matches when its producer is exactly idEcommerce or the literal "*"; if
            // several matching queues share a topic, the last one in the list wins.
            if (fila.getProducerApplicationId().equals(idEcommerce) || fila.getProducerApplicationId().equals("*")) {
                // Topic ids not listed here are ignored.
                switch (fila.getTopicId()) {
                    case "feedback":
                        queueIdFeedBack = fila.getQueueId();
                        break;
                    case "order":
                        queueIdPedido = fila.getQueueId();
                        break;
                    case "customer":
                        queueIdCliente = fila.getQueueId();
                        break;
                    case "order-payment-status":
                        queueIdStatusPagamento = fila.getQueueId();
                        break;
                    case "order-exception":
                        queueIdStatusCancelamento = fila.getQueueId();
                        break;
                    case "fulfillment-status":
                        queueIdStatusEntrega = fila.getQueueId();
                        break;
                }
            }
        }

        // Each topic already found above keeps its existing queue; only a null id leads to a new
        // subscription.
        if (queueIdPedido == null) {
            RespostaSubscribe respostaSubscribeConsumidorPedidosEcommerce = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_PEDIDO.toString(), idIntegracao, idEcommerce);
            queueIdPedido = respostaSubscribeConsumidorPedidosEcommerce.getQueueId();
        }
        if (queueIdCliente == null) {
            RespostaSubscribe respostaSubscribeClientesEcommerce = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_CLIENTE.toString(), idIntegracao, idEcommerce);
            queueIdCliente = respostaSubscribeClientesEcommerce.getQueueId();
        }
        if (queueIdStatusCancelamento == null) {
            RespostaSubscribe respostaSubscribeCancelamentoPedido = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_CANCELAMENTO_PEDIDO.toString(), idIntegracao, idEcommerce);
            queueIdStatusCancelamento = respostaSubscribeCancelamentoPedido.getQueueId();
        }
        if (queueIdStatusPagamento == null) {
            RespostaSubscribe respostaSubscribeOrderPaymentStatus = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO.toString(), idIntegracao, idEcommerce);
            queueIdStatusPagamento = respostaSubscribeOrderPaymentStatus.getQueueId();
        }
        if (queueIdStatusEntrega == null) {
            RespostaSubscribe respostaSubscribeFulfillmentStatus = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_ENTREGA.toString(), idIntegracao, idEcommerce);
            queueIdStatusEntrega = respostaSubscribeFulfillmentStatus.getQueueId();
        }

        // The two trailing arguments are passed as empty strings.
        configuracaoCliente.getIntegracaoDao().inserirConfiguracaoConsumidor(idIntegracao, idEcommerce, queueIdPedido, queueIdFeedBack, queueIdCliente, queueIdStatusCancelamento, queueIdStatusPagamento, queueIdStatusEntrega, "", "");
    }

    /**
     * Subscribes to the payment status topic, stores the new queue id on the existing row and
     * returns it so the caller can update its in-memory copy.
     */
    private String subscribeOrderPaymentStatus(String idIntegracao, String idEcommerce, ConfiguracaoCliente configuracaoCliente) throws Exception {
        RespostaSubscribe respostaSubscribeOrderPaymentStatus = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO.toString(), idIntegracao, idEcommerce);
        configuracaoCliente.getIntegracaoDao().inserirIdFilaPagamentoConfiguracao(idIntegracao, idEcommerce, respostaSubscribeOrderPaymentStatus.getQueueId());
        return respostaSubscribeOrderPaymentStatus.getQueueId();
    }

    /**
     * In digital-catalogue mode only the feedback topic is subscribed, and its queue id is stored
     * through the three-argument overload.
     */
    private void subscreverTopicosCatalogoDigital(String idIntegracao, String idEcommerce, ConfiguracaoCliente configuracaoCliente) throws Exception {
        RespostaSubscribe respostaSubscribeConsumidorFeedbackEcommerce = configuracaoCliente.getLinxIOApiService().subscreverEmTopico(IdentificadorLinxIO.TOPICO_FEEDBACK.toString(), idIntegracao, idEcommerce);
        configuracaoCliente.getIntegracaoDao().inserirConfiguracaoConsumidor(respostaSubscribeConsumidorFeedbackEcommerce.getQueueId(), idIntegracao, idEcommerce);
    }

    @Bean
    public Map<String, ConfiguracaoCliente> configuracoesLinxIO() throws Exception {

        Map<String, ConfiguracaoCliente> configuracoesLinxIO = new ConcurrentHashMap<>();
        // One thread per tenant plus one, so every tenant task can run at the same time.
        ExecutorService executor = Executors.newFixedThreadPool(this.dataSourceConfig.getTenantsDataSources().size() + 1);

        for (TenantDataSource tenantDataSource : this.dataSourceConfig.getTenantsDataSources()) {

            executor.execute(()  -> {

                // Every DAO of this tenant shares this template over the tenant's own connection
                // pool.
                JdbcTemplate jdbcTemplate = new JdbcTemplate(tenantDataSource.getHikariDataSource());
                LinxIOTokenService linxIOTokenService = null;

                logger.info("CONFIGURANDO CLIENTE " + tenantDataSource.getTenantId());
                int tentativas = 0;

                // Up to three token attempts with 30 s between them. Attempt 1 fails, wait;
                // attempt 2 fails, wait; attempt 3 fails and System.exit(1) stops the whole JVM,
                // including the other tenants' tasks, with a failure status.
                do {

                    tentativas++;
                    logger.info("OBTENDO TOKEN DE ACESSO AO LINXIO - TENTATIVA " + tentativas);

                    try {
                        // The exception is caught, so a failed constructor leaves the variable
                        // null and the loop continues.
                        linxIOTokenService = new LinxIOTokenService(URL_LINX_IO, tenantDataSource.getUsernameAuth(), tenantDataSource.getPasswordAuth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (linxIOTokenService == null) {

                        if(tentativas >= 3) {
                            logger.error("NÚMERO DE TENTATIVAS DE OBTER TOKEN EXCEDIDO - ENCERRANDO APLICAÇÃO AUTOMATICAMENTE");
                            System.exit(1);
                        }

                        logger.error("ERRO AO CONECTAR NA API DO LINXIO! NOVA TENTATIVA EM 30s");

                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } while (linxIOTokenService == null);

                logger.info("TOKEN OBTIDO COM SUCESSO");

                LinxIOApiService linxIOApiService = new LinxIOApiService(URL_LINX_IO, this.customRestTemplateBuilder.construirRestTemplateClientIO(linxIOTokenService), this.customRestTemplateBuilder.construirRetryTemplate(), linxIOTokenService);

                PluggToTokenService pluggToTokenService = null;
                PluggToApiService pluggToApiService = null;

                // The second API client is built only when its URL property is set and non-empty
                // and its token was obtained; otherwise null is passed into ConfiguracaoCliente.
                if(URL_PLUGG_TO != null && !URL_PLUGG_TO.isEmpty()) {
                    try {
                        pluggToTokenService = new PluggToTokenService(URL_PLUGG_TO, tenantDataSource.getClientId(), tenantDataSource.getClientSecret(), tenantDataSource.getApiUser(), tenantDataSource.getApiSecret());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pluggToTokenService != null)
                        pluggToApiService = new PluggToApiService(URL_PLUGG_TO, customRestTemplateBuilder.construirRestTemplateClientePluggTo(pluggToTokenService), customRestTemplateBuilder.construirRetryTemplate(), pluggToTokenService);
                }

                ConfiguracaoCliente configuracaoCliente = null;

                try {
                    // TelevendasService receives its own TelevendasDao and FilialDao instances
                    // built on the same template.
                    configuracaoCliente = new ConfiguracaoCliente(new UltimoEstadoDao(jdbcTemplate), new ProdutoDao(jdbcTemplate), new FilialDao(jdbcTemplate), new IntegracaoDao(NOME_ARQUIVO_DDL, this.resourceUtils, jdbcTemplate), new SkuDao(jdbcTemplate), new TelevendasDao(jdbcTemplate), new IntegracaoService(linxIOApiService), new TelevendasService(this.televendasTokenService, new TelevendasDao(jdbcTemplate), new FilialDao(jdbcTemplate)), linxIOApiService, pluggToApiService);
                } catch (IOException e) {
                    logger.error("ERRO AO CONFIGURAR CLIENTE " + tenantDataSource.getTenantId() + " - CLIENTE NÃO SERÁ INTEGRADO", e);
                    return;
                }

                try {
                    configuracaoCliente.setConfiguracaoEspecificaCliente(this.configuracaoEspecifica.getConfiguracaoEspecificaPorCliente(tenantDataSource.getTenantId()));
                } catch (BadConfiguracaoException e) {
                    logger.error("CONFIGURAÇÃO ESPECÍFICA INVÁLIDA PARA O CLIENTE " + tenantDataSource.getTenantId() + " - CLIENTE NÃO SERÁ INTEGRADO", e);
                    return;
                }

                configuracaoCliente.setCliente(tenantDataSource.getTenantId());

                // An explicit ecommerceId wins. Otherwise the prefix is joined with the suffix or
                // the tenant id: tenant "abc" with no suffix gives "commerce-abc", and suffix "x"
                // gives "commerce-x".
                if(configuracaoCliente.getConfiguracaoEspecificaCliente().getEcommerceId() != null) {
                    configuracaoCliente.setIdEcommerce(configuracaoCliente.getConfiguracaoEspecificaCliente().getEcommerceId());
                } else {
                    configuracaoCliente.setIdEcommerce(PREFIXO_ECOMMERCE_ID + (configuracaoCliente.getConfiguracaoEspecificaCliente().getEcommerceSufixoId() != null ? configuracaoCliente.getConfiguracaoEspecificaCliente().getEcommerceSufixoId() : configuracaoCliente.getCliente()));
                }

                // An explicit applicationId wins; otherwise the integrator prefix is joined with
                // the tenant id.
                if(configuracaoCliente.getConfiguracaoEspecificaCliente().getApplicationId() != null) {
                    configuracaoCliente.setIdIntegracao(configuracaoCliente.getConfiguracaoEspecificaCliente().getApplicationId());
                } else {
                    configuracaoCliente.setIdIntegracao(PREFIXO_INTEGRADOR_ID + configuracaoCliente.getCliente());
                }

                configuracaoCliente.setUsuarioSistema(tenantDataSource.getUsernameAuth());
                configuracaoCliente.setSenhaSistema(tenantDataSource.getPasswordAuth());

                // Catalogue mode picks the stock and price DAOs; a promotion DAO is set only in
                // standard mode.
                if (configuracaoCliente.getConfiguracaoEspecificaCliente().getUtilizarCatalogoDigital()) {
                    configuracaoCliente.setEstoqueDao(new EstoqueCatalogoDigitalDao(jdbcTemplate));
                    configuracaoCliente.setPrecoDao(new PrecoCatalogoDigitalDao(jdbcTemplate));
                } else {
                    configuracaoCliente.setEstoqueDao(new EstoqueCatalogoPadraoDao(jdbcTemplate));
                    configuracaoCliente.setPrecoDao(new PrecoCatalogoPadraoDao(jdbcTemplate));
                    configuracaoCliente.setPromocaoDao(new PromocaoDao(jdbcTemplate));
                }

                // Subscription runs only when no consumer row exists for this integration and
                // ecommerce pair. Failures are printed and startup goes on, so the row may still
                // be missing afterwards.
                if (!configuracaoCliente.getIntegracaoDao().existeConfiguracaoConsumidor(configuracaoCliente.getIdIntegracao(), configuracaoCliente.getIdEcommerce())) {
                    if (configuracaoCliente.getConfiguracaoEspecificaCliente().getUtilizarCatalogoDigital()) {
                        try {
                            subscreverTopicosCatalogoDigital(configuracaoCliente.getIdIntegracao(), configuracaoCliente.getIdEcommerce(), configuracaoCliente);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            subscrever(configuracaoCliente.getIdIntegracao(), configuracaoCliente.getIdEcommerce(), configuracaoCliente);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The stored row is read back and becomes the source of the ids and queue ids
                // copied below.
                ConfiguracaoCliente configuracaoClientePersistida = configuracaoCliente.getIntegracaoDao().getConfiguracaoConsumidor(configuracaoCliente.getIdIntegracao(), configuracaoCliente.getIdEcommerce());

                //Assina o tópico de status de pagamento no LinxIO quando a fila ainda não está configurada
                if(configuracaoClientePersistida.getIdFilaStatusPagamento() == null) {
                    try {
                        // Updating the stored copy lets the copy into the live configuration
                        // further down pick up the new queue id.
                        configuracaoClientePersistida.setIdFilaStatusPagamento(subscribeOrderPaymentStatus(configuracaoCliente.getIdIntegracao(), configuracaoCliente.getIdEcommerce(), configuracaoCliente));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // These overwrite the ids derived earlier with the stored values, then fix the
                // topic names from the identifier enum.
                configuracaoCliente.setIdIntegracao(configuracaoClientePersistida.getIdIntegracao());
                configuracaoCliente.setIdEcommerce(configuracaoClientePersistida.getIdEcommerce());
                configuracaoCliente.setIdFilaCancelamentoPedido(configuracaoClientePersistida.getIdFilaCancelamentoPedido());
                configuracaoCliente.setIdFilaConsumoCliente(configuracaoClientePersistida.getIdFilaConsumoCliente());
                configuracaoCliente.setIdFilaConsumoFeedback(configuracaoClientePersistida.getIdFilaConsumoFeedback());
                configuracaoCliente.setIdFilaConsumoPedido(configuracaoClientePersistida.getIdFilaConsumoPedido());
                configuracaoCliente.setPrimeiraCarga(configuracaoClientePersistida.getPrimeiraCarga());
                configuracaoCliente.setIdFilaStatusPagamento(configuracaoClientePersistida.getIdFilaStatusPagamento());
                configuracaoCliente.setIdFilaStatusEntrega(configuracaoClientePersistida.getIdFilaStatusEntrega());
                configuracaoCliente.setIdFilaStatusEntregaBus(configuracaoClientePersistida.getIdFilaStatusEntregaBus());
                configuracaoCliente.setIdFilaTratamentoPedidoBus(configuracaoClientePersistida.getIdFilaTratamentoPedidoBus());
                configuracaoCliente.setTopicoEnvioEstoque(IdentificadorLinxIO.TOPICO_ESTOQUE.toString());
                configuracaoCliente.setTopicoEnvioFilial(IdentificadorLinxIO.TOPICO_FILIAL.toString());
                configuracaoCliente.setTopicoEnvioProduto(IdentificadorLinxIO.TOPICO_PRODUTO.toString());
                configuracaoCliente.setTopicoEnvioSku(IdentificadorLinxIO.TOPICO_SKU.toString());
                configuracaoCliente.setTopicoEnvioPreco(IdentificadorLinxIO.TOPICO_PRECO.toString());
                configuracaoCliente.setTopicoCancelamentoPedido(IdentificadorLinxIO.TOPICO_CANCELAMENTO_PEDIDO.toString());
                configuracaoCliente.setTopicoEnvioStatusPagamento(IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO.toString());
                configuracaoCliente.setTopicoStatusEntrega(IdentificadorLinxIO.TOPICO_ENTREGA.toString());
                configuracaoCliente.setTopicoNotificarTransportadora(IdentificadorLinxIO.TOPICO_NOTIFICAR_TRANSPORTADORA.toString());
                configuracaoCliente.setTopicoTratamentoPedido(IdentificadorLinxIO.TOPICO_TRATAMENTO_PEDIDO.toString());

                // A tenant appears in the map only if its task reaches this line; an unchecked
                // exception earlier in the task ends it without an entry.
                configuracoesLinxIO.put(tenantDataSource.getTenantId(), configuracaoCliente);
            });
        }

        // shutdown lets the queued tasks finish but accepts no new ones.
        executor.shutdown();
        // The wait is two minutes per tenant, so 3 tenants give 6 minutes. The result is not
        // checked, so the map is returned with the tenants finished so far, and tasks still
        // running may add to the same map later.
        executor.awaitTermination(2 * dataSourceConfig.getTenantsDataSources().size(), TimeUnit.MINUTES);

        return configuracoesLinxIO;
    }
}
