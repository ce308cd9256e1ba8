/*
 * Declares the price reads used for export: changed product codes paged from a tracking version,
 * enabled branch codes, and price rows per product or branch, with a flag selecting sales-channel
 * tabloid pricing.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;

import java.util.List;

public interface PrecoDao {
	public List<ResultadoConsultaPrecoEstoque> getCodigosProdutos(int codigoProduto, int ultimoChangeTracking,
			int tamanhoPagina);

	List<PrecoExportacao> getPrecosPorProduto(int codigoProdutoAlterado, int codigoFilial,
			boolean utilizaPrecoCanalDeVenda);

	List<Integer> getCodigosFiliais();

	List<PrecoExportacao> getPrecosPorFilial(int codigoFilial, boolean utilizaPrecoCanalDeVenda);
}
