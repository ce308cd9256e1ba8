/*
 * Contract for reading e-commerce stock, implemented by a catalog-digital and a default-catalog
 * DAO. getEstoqueProduto has two overloads: one reads a single product at a branch, the other
 * pages stock rows from change tracking starting at a product code.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EstoqueExportacao;

import java.util.List;

public interface EstoqueDao {

    List<ResultadoConsultaPrecoEstoque> getCodigosProdutos(int codigoProduto, Integer tamanhoPaginaEstoque, int ultimoChangeTracking);

    List<EstoqueExportacao> getEstoqueProduto(int codigoProduto, int codigoFilial, boolean paramCdFilialOrigEstoqueCommerce);

    List<EstoqueExportacao> getEstoqueFilial(int codigoFilial, boolean paramCdFilialOrigEstoqueCommerce);

    List<EstoqueExportacao> getEstoqueProduto(int codigoProduto, Integer tamanhoPaginaEstoque, int ultimoChangeTracking);

    List<Integer> getCodigosFiliais();

    boolean existCdFilialOrigEstoqueCommerce();

    Integer countProdutos(int ultimoChangeTracking);
}
