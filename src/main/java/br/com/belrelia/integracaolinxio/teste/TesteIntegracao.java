/*
 * Checks one stock row against its last recorded state and publishes it only when it is new or its
 * quantity changed, then records the outcome. The stock row, the publishing API service, the
 * sent-message log and the last-state table are all reached through the same client configuration,
 * so every read and write stays within one client. Any failure after the row is loaded becomes an
 * export error event for the stock job.
 */
package br.com.belrelia.integracaolinxio.teste;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EstoqueExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoEstoque;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TesteIntegracao {
	
	private final String CLIENTE_TESTE = "farmaitechypotheticalstore-homolog";
	
	/**
	 * Spring fills this map with every ConfiguracaoCliente bean, keyed by bean name.
	 */
	@Autowired
	private Map<String, ConfiguracaoCliente> configuracoes;
	
	@PostConstruct
	public void testarProcessamento() {
	}
	
	private void publicarObjetoEstoque(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
		// Takes the first row returned for these fixed arguments. This lookup sits outside the
		// try, so its failures reach the caller instead of becoming error events.
		EstoqueExportacao estoque = configuracaoLinxIO.getEstoqueDao().getEstoqueProduto(102718, 43, false).get(0);
		try {
			Integer codigoProduto = estoque.getId();
			// The location id is a string on the entity but an integer key in the last-state
			// table.
			Integer codigoFilial = Integer.parseInt(estoque.getLocationId());
			UltimoEstadoEstoque ultimoEstadoEstoque = configuracaoLinxIO.getUltimoEstadoDao().getUltimoEstadoEstoque(codigoProduto, codigoFilial);
			boolean envio = false;
			// Publishes when no state exists yet or the quantity differs. For example, a stored 10
			// and a current 7 sends, while a stored 7 and a current 7 does not.
			if (ultimoEstadoEstoque == null) {
				envio = true;
			} else if(estoque.getAvailableQuantity()  != ultimoEstadoEstoque.getQuantidade()) {
				envio = true;
			}
			if (envio) {
				RespostaPublicacaoMensagem resposta = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(estoque, configuracaoLinxIO.getTopicoEnvioEstoque(), configuracaoLinxIO.getIdIntegracao());
				// The returned message id ties the sent-stock log row and the last-state row to
				// this publication.
				configuracaoLinxIO.getIntegracaoDao().inserirEstoqueEnviado(resposta.getMessageId(), Integer.parseInt(estoque.getLocationId()), estoque.getId(), StatusObjetoEnviado.ENVIADO);
				// The first send creates the state row. Later sends overwrite its quantity and
				// message id in place.
				if (ultimoEstadoEstoque == null) {
					ultimoEstadoEstoque = new UltimoEstadoEstoque();
					ultimoEstadoEstoque.setCodigoFilial(codigoFilial);
					ultimoEstadoEstoque.setCodigoProduto(codigoProduto);
					ultimoEstadoEstoque.setQuantidade(estoque.getAvailableQuantity());
					ultimoEstadoEstoque.setUltimoIdMessage(resposta.getMessageId());
					configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoEstoque(ultimoEstadoEstoque);
				} else {
					ultimoEstadoEstoque.setQuantidade(estoque.getAvailableQuantity());
					ultimoEstadoEstoque.setUltimoIdMessage(resposta.getMessageId());
					configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoEstoque(ultimoEstadoEstoque);
				}
			}
		} catch (Throwable t) {
			// Any Throwable, whether from publishing or from the DAO writes, is stored as an
			// EXPORTAR_ESTOQUE error event with the product id and the entity's toString as
			// context, and is not rethrown.
			ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t); 
			configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(Jobs.EXPORTAR_ESTOQUE, resultadoProcessamentoExcecao.getMensagem(), resultadoProcessamentoExcecao.getDetalhesExcecao(), estoque.getId().toString(), estoque.toString());
		}
	}

}
