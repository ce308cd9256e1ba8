/*
 * Exports price records to the integration API, publishing every price it loads and keeping a
 * snapshot of the last sent values per product and branch. The change-tracking path fetches a page
 * of product and branch pairs and loads their prices, while the full path loads prices branch by
 * branch. Both paths sort the result and pass it, with a fixed pool sized by tamanhoPoolEnvioPreco
 * and this processor as the rule, to the inherited processing methods. publicarObjeto publishes
 * one price, records it as sent, then inserts or updates its snapshot, saving any failure as an
 * error event.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoPreco;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ProcessadorPreco extends ProcessadorEntidade implements RegraProcessamento {
	
	/**
	 * Pool size for both paths, read from the tamanhoPoolEnvioPreco property and defaulting to one
	 * thread.
	 */
	@Value("${tamanhoPoolEnvioPreco:1}")
	private Integer TAMANHO_POOL_ENVIO_PRECO;

	static final Logger logger = LoggerFactory.getLogger(ProcessadorPreco.class);

	@Override
	public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina,
			int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {
		// The page start, change-tracking version and page size bound this query, so each call
		// handles one page of changed product and branch pairs.
		List<ResultadoConsultaPrecoEstoque> resultados = configuracaoLinxIO.getPrecoDao().
				getCodigosProdutos(codigoInicioPagina, changeTracking, tamanhoPagina);
		
		List<PrecoExportacao> precosAlterados = Collections.synchronizedList(new ArrayList<>());
		
		if (!resultados.isEmpty()) {
			// The sales-channel price flag is read once per page and only when the page has pairs;
			// an empty page passes an empty array on.
			boolean utilizaPrecoCanalDeVenda = configuracaoLinxIO.getIntegracaoDao().utilizaPrecoCanalDeVenda();
			
			for (ResultadoConsultaPrecoEstoque resultado : resultados) {
				precosAlterados.addAll(configuracaoLinxIO.getPrecoDao().getPrecosPorProduto(resultado.getCodigoProduto(), resultado.getCodigoFilial(), utilizaPrecoCanalDeVenda));
			}
			
			// Sorted by PrecoExportacao's natural order before publishing.
			Collections.sort(precosAlterados);
		}
		
		return processarEntidades(configuracaoLinxIO, precosAlterados.toArray(), Executors
				.newFixedThreadPool(TAMANHO_POOL_ENVIO_PRECO, new CustomThreadFactory(Jobs.EXPORTAR_PRECOS.toString())), this);	
	}
	
	@Override
	public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoLinxIO) {
		// All branch codes are loaded and their prices gathered into one list, which goes to
		// processarEntidadesMonoPagina instead of processarEntidades.
		List<Integer> codigosFiliaisPolo = configuracaoLinxIO.getPrecoDao()
				.getCodigosFiliais();

		List<PrecoExportacao> precos = Collections.synchronizedList(new ArrayList<>());
		
		boolean utilizaPrecoCanalDeVenda = configuracaoLinxIO.getIntegracaoDao().utilizaPrecoCanalDeVenda();
		
		for (Integer codigoFilial : codigosFiliaisPolo) {
			precos.addAll(configuracaoLinxIO.getPrecoDao().getPrecosPorFilial(codigoFilial, utilizaPrecoCanalDeVenda));
		}
		
		Collections.sort(precos);	
		
		return processarEntidadesMonoPagina(configuracaoLinxIO, precos.toArray(), Executors
				.newFixedThreadPool(TAMANHO_POOL_ENVIO_PRECO, new CustomThreadFactory(Jobs.EXPORTAR_PRECOS.toString())), this);
	}

	/**
	 * Every price is published; the snapshot is not compared before sending and is read only to
	 * choose between insert and update.
	 */
	@Override
	public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
		PrecoExportacao preco = (PrecoExportacao) objeto;		
		try {
			Integer codigoProduto = preco.getId();
			// The branch code is the third hyphen-separated part of priceListId: for example
			// 'x-y-12' splits to [x, y, 12] and gives 12. Fewer than three parts or a non-numeric
			// part throws here, before anything is published, and the failure is saved as an error
			// event below.
			Integer codigoFilial = Integer.parseInt(preco.getPriceListId().split("-")[2]);
			UltimoEstadoPreco ultimoEstadoPreco = configuracaoLinxIO.getUltimoEstadoDao()
					.getUltimoEstadoPreco(codigoProduto, codigoFilial);
			RespostaPublicacaoMensagem resposta = configuracaoLinxIO.getLinxIOApiService().
					publicarObjeto(preco, configuracaoLinxIO.getTopicoEnvioPreco(), configuracaoLinxIO.getIdIntegracao());
			// The sent record repeats the same priceListId parse and is written before the
			// snapshot.
			configuracaoLinxIO.getIntegracaoDao().inserirPrecoEnviado(resposta.getMessageId(), preco.getId(), Integer.parseInt(preco.getPriceListId().split("-")[2]), StatusObjetoEnviado.ENVIADO, Jobs.EXPORTAR_PRECOS);
			// Insert or update is chosen by whether a snapshot existed; either way the snapshot is
			// rebuilt from the current price with the new message id.
			if (ultimoEstadoPreco == null) {
				ultimoEstadoPreco = popularUltimoEstadoPreco(preco);
				ultimoEstadoPreco.setUltimoIdMessage(resposta.getMessageId());
				configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoPreco(ultimoEstadoPreco);
			} else {
				ultimoEstadoPreco = popularUltimoEstadoPreco(preco);
				ultimoEstadoPreco.setUltimoIdMessage(resposta.getMessageId());
				configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoPreco(ultimoEstadoPreco);
			}
		} catch (Throwable t) {
			// Any Throwable is turned into a message and details and stored with the product id
			// and the price's text form; nothing is rethrown.
			ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);
			configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(Jobs.EXPORTAR_PRECOS,
					resultadoProcessamentoExcecao.getMensagem(), resultadoProcessamentoExcecao.getDetalhesExcecao(), preco.getId().toString(), preco.toString());

		}
	}
	
	/**
	 * Reports zero for any change-tracking version.
	 */
	@Override
	public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {
		return 0;
	}

	/**
	 * Builds a new snapshot keyed by product id and the branch parsed from priceListId, storing
	 * the list price, the sale price and the sale-price end date.
	 */
	private UltimoEstadoPreco popularUltimoEstadoPreco(PrecoExportacao preco) {
		UltimoEstadoPreco ultimoEstadoPreco = new UltimoEstadoPreco();
		ultimoEstadoPreco.setPreco(preco.getListPrice());
		ultimoEstadoPreco.setCodigoFilial(Integer.parseInt(preco.getPriceListId().split("-")[2]));
		ultimoEstadoPreco.setCodigoProduto(preco.getId());
		ultimoEstadoPreco.setPrecoOferta(preco.getSalesPrice());
		ultimoEstadoPreco.setDataFimTabloide(preco.getSalesPriceTo());
		return ultimoEstadoPreco;

	}

}
