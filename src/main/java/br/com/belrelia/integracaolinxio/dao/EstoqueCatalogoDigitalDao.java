/*
 * Reads e-commerce stock data for the catalog-digital variant, limited to products listed in
 * INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL and, in most queries, to company 1 branches flagged
 * FILIAL_ECOMMERCE_FAST_LINX_IO = '1'. getCodigosProdutos turns the SQL Server change-tracking
 * feed into (product, branch) pairs, and the stock methods map rows into EstoqueExportacao through
 * its result-set constructor. Barcodes come from the catalog table's EAN column rather than the
 * barcode table. The paged stock overload and countProdutos return fixed values without querying.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EstoqueExportacao;

import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class EstoqueCatalogoDigitalDao extends DaoPadrao implements EstoqueDao {

    public EstoqueCatalogoDigitalDao(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * Returns every distinct (CD_PROD, CD_FILIAL) pair changed since change-tracking version
     * ultimoChangeTracking whose product code is strictly greater than codigoProduto, with no row
     * limit. The version is spliced into the SQL text while the product code is bound. Example:
     * codigoProduto 100 excludes product 100, and product 101 changed at branches 3 and 7 yields
     * two rows in product-then-branch order.
     */
    @Override
    public List<ResultadoConsultaPrecoEstoque> getCodigosProdutos(int codigoProduto, Integer tamanhoPaginaEstoque, int ultimoChangeTracking) {
        return jdbcTemplate.query(new StringBuilder().append("\tselect distinct\r\n" +
                "\t\t\t\t CT.CD_PROD, CT.CD_FILIAL")
                .append(" from CHANGETABLE(CHANGES EST_PROD_CPL  , ").append(ultimoChangeTracking).append("\r\n\t\t\t\t ) AS CT")
                .append(" INNER JOIN EST_PROD_CPL CPL ON CPL.CD_PROD = CT.CD_PROD AND CPL.CD_FILIAL = CT.CD_FILIAL" +
                        " INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND CPL.CD_EMP = 1 INNER JOIN INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL C ON C.CODIGO_PRODUTO = CPL.CD_PROD INNER JOIN EST_PROD P ON P.CD_PROD = CPL.CD_PROD WHERE CPL.CD_PROD > ? AND \r\n\t\t\t\t ")
                .append("P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0").append("  AND CPL.STS_PROD <> 1 ORDER BY CT.CD_PROD, CT.CD_FILIAL ").toString(),
                new Object[]{codigoProduto}, (rs, numRow) -> new ResultadoConsultaPrecoEstoque(rs));
    }

    /**
     * Returns one product's stock at one branch, with quantity QT_EST + QT_EST_DE_TERC (8 own plus
     * 2 third-party gives 10). It joins PRC_FILIAL rather than the flag config, so the branch need
     * not be flagged; separation times come through LEFT JOINs and are null without a LINX_IO row.
     * Rows carry no STS_PROD or RESERVADOS columns; EstoqueExportacao reads neither in this mode.
     */
    @Override
    public List<EstoqueExportacao> getEstoqueProduto(int codigoProduto, int codigoFilial, boolean paramCdFilialOrigEstoqueCommerce) {
        return jdbcTemplate.query("select (CPL.QT_EST + CPL.QT_EST_DE_TERC) AS QT_EST, CPL.CD_FILIAL, CPL.CD_PROD,CPL.DT_ULT_ATU, C.EAN AS CODIGO_DE_BARRAS, IOP.TEMPO_SEPARACAO as TEMPO_SEPARACAO_PRODUTO, \nIOF.TEMPO_SEPARACAO as TEMPO_SEPARACAO_FILIAL FROM EST_PROD_CPL CPL INNER JOIN PRC_FILIAL F ON F.CD_FILIAL = CPL.CD_FILIAL  JOIN EST_PROD P ON P.CD_PROD = CPL.CD_PROD INNER JOIN INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL C ON C.CODIGO_PRODUTO = P.CD_PROD LEFT JOIN LINX_IO_FILIAL IOF ON IOF.CD_FILIAL = CPL.CD_FILIAL AND IOF.CD_EMP = CPL.CD_EMP LEFT JOIN LINX_IO_PROD IOP ON IOP.CD_PROD = CPL.CD_PROD and IOP.CD_EMP = CPL.CD_EMP WHERE CPL.CD_PROD =  ? AND CPL.CD_FILIAL = ? AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 AND CPL.STS_PROD <> 1 ORDER BY P.CD_PROD\r\n",
                new Object[]{codigoProduto, codigoFilial}, (rs, rowNum) -> new EstoqueExportacao(rs, true));
    }

    /**
     * Company 1 branches whose FILIAL_ECOMMERCE_FAST_LINX_IO setting is '1'; an empty list when
     * none are.
     */
    @Override
    public List<Integer> getCodigosFiliais() {
        return jdbcTemplate.queryForList("SELECT CD_FILIAL FROM PRC_FILIAL_CONFIG F WHERE F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1", new Object[]{}, Integer.class);
    }

    /**
     * All catalog stock rows of one branch, ordered by product, with the same columns as the
     * single-product query, but here the branch must carry the e-commerce flag.
     */
    @Override
    public List<EstoqueExportacao> getEstoqueFilial(int codigoFilial, boolean paramCdFilialOrigEstoqueCommerce) {
        return jdbcTemplate.query("select (CPL.QT_EST + CPL.QT_EST_DE_TERC) AS QT_EST, CPL.CD_FILIAL, CPL.CD_PROD,CPL.DT_ULT_ATU, C.EAN AS CODIGO_DE_BARRAS,IOP.TEMPO_SEPARACAO as TEMPO_SEPARACAO_PRODUTO, IOF.TEMPO_SEPARACAO as TEMPO_SEPARACAO_FILIAL from EST_PROD_CPL CPL INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND CPL.CD_EMP = 1 INNER JOIN EST_PROD P ON CPL.CD_PROD = P.CD_PROD  INNER JOIN INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL C ON C.CODIGO_PRODUTO = P.CD_PROD LEFT JOIN LINX_IO_FILIAL IOF ON IOF.CD_FILIAL = CPL.CD_FILIAL AND IOF.CD_EMP = CPL.CD_EMP LEFT JOIN LINX_IO_PROD IOP ON IOP.CD_PROD = CPL.CD_PROD and IOP.CD_EMP = CPL.CD_EMP WHERE CPL.CD_FILIAL =  ? AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 AND CPL.STS_PROD <> 1 ORDER BY P.CD_PROD\r\n",
                new Object[]{codigoFilial}, (rs, rowNum) -> new EstoqueExportacao(rs, true));
    }

    @Override
    public List<EstoqueExportacao> getEstoqueProduto(int codigoProduto, Integer tamanhoPaginaEstoque, int ultimoChangeTracking) {
        return null;
    }

    /**
     * count(VALOR) skips nulls, so this is true only when some company 1 row with this key has a
     * non-null VALOR.
     */
    @Override
    public boolean existCdFilialOrigEstoqueCommerce() {
        try {
            return jdbcTemplate.queryForObject("SELECT count(VALOR)  from PRC_FILIAL_CONFIG where cd_emp=1 and CD_CHAVE = 'CD_FILIAL_ORIG_ESTOQUE_COMMERCE'", int.class) > 0;
        } catch (EmptyResultDataAccessException ex) {
            return false;
        }
    }

    @Override
    public Integer countProdutos(int ultimoChangeTracking) {
        return 0;
    }
}
