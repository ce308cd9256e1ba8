/*
 * Reads e-commerce stock for the default catalog: products not blocked by status or the no-send
 * flag, at company 1 branches flagged FILIAL_ECOMMERCE_FAST_LINX_IO = '1'. getCodigosProdutos
 * pages (product, branch) pairs out of SQL Server change tracking and countProdutos counts the
 * same set, while the paged getEstoqueProduto overload returns full stock rows straight from
 * change tracking. Per-branch queries can redirect a branch to the one named in its
 * CD_FILIAL_ORIG_ESTOQUE_COMMERCE setting, looked up through doGetCdFilialOrigEstoqueCommerce.
 * Stock rows add one exportable barcode and the quantity held in unpaid e-commerce orders.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EstoqueExportacao;

import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class EstoqueCatalogoPadraoDao extends DaoPadrao implements EstoqueDao {

    public EstoqueCatalogoPadraoDao(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * The inner query collects distinct (product, branch) pairs changed since version
     * ultimoChangeTracking with product code >= codigoProduto, and the outer TOP keeps the first
     * tamanhoPaginaEstoque in product-then-branch order. Both numbers are spliced into the SQL
     * text, so tamanhoPaginaEstoque must not be null; the product code is bound. Example: page
     * size 2, start 100, changed pairs (100,1), (100,4), (105,1) gives (100,1) and (100,4); the
     * bound is inclusive, so starting again at 100 returns those same two rows.
     */
    @Override
    public List<ResultadoConsultaPrecoEstoque> getCodigosProdutos(int codigoProduto, Integer tamanhoPaginaEstoque, int ultimoChangeTracking) {
        return jdbcTemplate.query(
                new StringBuilder()
                        .append(" select TOP ").append(tamanhoPaginaEstoque).append(" t.* FROM ")
                        .append("(SELECT distinct  CT.CD_PROD, CT.CD_FILIAL")
                        .append(" from CHANGETABLE(CHANGES EST_PROD_CPL  , ").append(ultimoChangeTracking).append(" )")
                        .append(" AS CT ")
                        .append(" INNER JOIN EST_PROD_CPL CPL ")
                        .append(" ON CPL.CD_PROD = CT.CD_PROD AND CPL.CD_FILIAL = CT.CD_FILIAL ")
                        .append(" INNER JOIN PRC_FILIAL_CONFIG F ")
                        .append(" ON F.CD_FILIAL = CPL.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND CPL.CD_EMP = 1")
                        .append(" INNER JOIN EST_PROD P ")
                        .append(" ON P.CD_PROD = CPL.CD_PROD ")
                        .append(" WHERE CPL.CD_PROD >= ? AND ")
                        .append("P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0")
                        .append(") t ")
                        .append(" ORDER BY t.CD_PROD, t.CD_FILIAL").toString(),
                new Object[]{codigoProduto},
                (rs, numRow) -> new ResultadoConsultaPrecoEstoque(rs));
    }

    /**
     * Returns one product's stock at one flagged branch. When paramCdFilialOrigEstoqueCommerce is
     * true and the branch has a positive configured value, that branch is read instead: with
     * branch 5 configured to 2, rows come from branch 2 and report CD_FILIAL 2. A zero or missing
     * setting leaves codigoFilial unchanged.
     */
    @Override
    public List<EstoqueExportacao> getEstoqueProduto(int codigoProduto, int codigoFilial, boolean paramCdFilialOrigEstoqueCommerce) {
        if (paramCdFilialOrigEstoqueCommerce) {
            var cdFilialOrigEstoqueCommerce = doGetCdFilialOrigEstoqueCommerce(codigoFilial);
            if (cdFilialOrigEstoqueCommerce > 0) codigoFilial = cdFilialOrigEstoqueCommerce;
        }
        // QT_EST sums own and third-party stock (null if either is null); CODIGO_DE_BARRAS is one
        // barcode whose FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS is 0 or null; RESERVADOS sums QT_ITEM
        // of televendas orders linked to e-commerce orders in status NAO_PAGO for this product and
        // branch, 0 when there are none. The branch row's STS_PROD is returned as a column rather
        // than filtered.
        return jdbcTemplate.query("select (C.QT_EST + C.QT_EST_DE_TERC) AS QT_EST, C.CD_FILIAL, C.CD_PROD,C.DT_ULT_ATU, (SELECT TOP 1 " +
                        "BARRA.cd_barra\t" +
                        "FROM   est_prod_cd_barra BARRA " +
                        "WHERE  BARRA.cd_prod = C.cd_prod" +
                        " and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS, IOP.TEMPO_SEPARACAO as TEMPO_SEPARACAO_PRODUTO," +
                        "IOF.TEMPO_SEPARACAO as TEMPO_SEPARACAO_FILIAL," +
                        " C.STS_PROD as STS_PROD," +
                        " ISNULL((select SUM(i.QT_ITEM) as RESERVADOS from TELE_ORC orc" +
                        " INNER JOIN INTEGRADOR_LINX_ECOMMERCE_PEDIDO p on p.CODIGO_TELEVENDAS = orc.CD_ORC" +
                        " INNER JOIN TELE_ORC_ITEM i on i.cd_orc = orc.CD_ORC" +
                        " WHERE p.STATUS = 'NAO_PAGO' AND cd_prod = c.CD_PROD AND codigo_filial = c.CD_FILIAL), 0) as RESERVADOS " +
                        "from EST_PROD_CPL C " +
                        " INNER JOIN PRC_FILIAL_CONFIG F" +
                        " ON F.CD_FILIAL = C.CD_FILIAL AND F.CD_CHAVE ='FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND C.CD_EMP = 1" +
                        " INNER JOIN EST_PROD P" +
                        " ON P.CD_PROD = C.CD_PROD" +
                        " LEFT JOIN LINX_IO_FILIAL IOF" +
                        " ON IOF.CD_FILIAL = C.CD_FILIAL AND IOF.CD_EMP = C.CD_EMP " +
                        " LEFT JOIN LINX_IO_PROD IOP" +
                        " ON IOP.CD_PROD = C.CD_PROD and IOP.CD_EMP = C.CD_EMP" +
                        " WHERE P.CD_PROD = ? AND C.CD_FILIAL = ? AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0",
                new Object[]{codigoProduto, codigoFilial}, (rs, rowNum) -> new EstoqueExportacao(rs, false));
    }

    /**
     * Company 1 branches with FILIAL_ECOMMERCE_FAST_LINX_IO = '1', as in the catalog-digital DAO.
     */
    @Override
    public List<Integer> getCodigosFiliais() {
        return jdbcTemplate.queryForList("SELECT CD_FILIAL FROM PRC_FILIAL_CONFIG F WHERE F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1", new Object[]{}, Integer.class);
    }

    /**
     * All stock rows of one branch ordered by product, with the same columns and branch redirect
     * as the single-product query; after a redirect every row reports the configured branch's
     * code, not codigoFilial.
     */
    @Override
    public List<EstoqueExportacao> getEstoqueFilial(int codigoFilial, boolean paramCdFilialOrigEstoqueCommerce) {
        if (paramCdFilialOrigEstoqueCommerce) {
            var cdFilialOrigEstoqueCommerce = doGetCdFilialOrigEstoqueCommerce(codigoFilial);
            if (cdFilialOrigEstoqueCommerce > 0) codigoFilial = cdFilialOrigEstoqueCommerce;
        }
        return jdbcTemplate.query("select (C.QT_EST + C.QT_EST_DE_TERC) AS QT_EST, C.CD_FILIAL, C.CD_PROD,C.DT_ULT_ATU, (SELECT TOP 1 " +
                        "BARRA.cd_barra\t" +
                        "FROM   est_prod_cd_barra BARRA " +
                        "WHERE  BARRA.cd_prod = C.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS , IOP.TEMPO_SEPARACAO as TEMPO_SEPARACAO_PRODUTO , IOF.TEMPO_SEPARACAO as TEMPO_SEPARACAO_FILIAL , C.STS_PROD as STS_PROD , ISNULL((select SUM(i.QT_ITEM) as RESERVADOS from TELE_ORC orc \n" +
                        "INNER JOIN INTEGRADOR_LINX_ECOMMERCE_PEDIDO p on p.CODIGO_TELEVENDAS = orc.CD_ORC \n" +
                        "INNER JOIN TELE_ORC_ITEM i on i.cd_orc = orc.CD_ORC \n" +
                        "WHERE p.STATUS = 'NAO_PAGO'\n" +
                        "AND cd_prod = c.CD_PROD AND codigo_filial = c.CD_FILIAL), 0) as RESERVADOS from EST_PROD_CPL C INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = C.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND C.CD_EMP = 1 INNER JOIN EST_PROD P ON C.CD_PROD = P.CD_PROD LEFT JOIN LINX_IO_FILIAL IOF ON IOF.CD_FILIAL = C.CD_FILIAL AND IOF.CD_EMP = C.CD_EMP LEFT JOIN LINX_IO_PROD IOP ON IOP.CD_PROD = C.CD_PROD and IOP.CD_EMP = C.CD_EMP WHERE C.CD_FILIAL =  ? AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 ORDER BY P.CD_PROD\r\n",
                new Object[]{codigoFilial}, (rs, rowNum) -> new EstoqueExportacao(rs, false));
    }

    /**
     * Returns up to tamanhoPaginaEstoque full stock rows straight from the change-tracking feed
     * since version ultimoChangeTracking, starting at product code codigoProduto inclusive.
     * FIL_ECOMMERCE maps each branch having a CD_FILIAL_ORIG_ESTOQUE_COMMERCE row to its VALOR (a
     * zero VALOR maps to nothing, as in the per-branch queries), and the COALESCE reads stock from
     * that mapped branch when present, else from the changed branch itself. Example: a change at branch 5 mapped to 2 yields FILIAL_DO_CHANGE_TRACKING 5
     * and CD_FILIAL 2 with branch 2's quantity. The flag join tests the branch actually read, so
     * the mapped branch must be flagged.
     */
    @Override
    public List<EstoqueExportacao> getEstoqueProduto(int codigoProduto, Integer tamanhoPaginaEstoque, int ultimoChangeTracking) {
        // Unlike the other queries, EST_PROD is matched on CD_EMP too and no company 1 filter is
        // applied, and RESERVADOS matches on the order's own cd_filial. Rows are ordered by
        // product then changed branch, which is the order the TOP page cuts.
        return jdbcTemplate.query("with FIL_ECOMMERCE as (\n" +
                        "  SELECT \n" +
                        "    F2.CD_FILIAL AS CD_FILIAL_ORIG, \n" +
                        "    NULLIF(F2.VALOR, '0') AS CD_FILIAL_DEST \n" +
                        "  FROM \n" +
                        "    PRC_FILIAL_CONFIG F2 \n" +
                        "  WHERE \n" +
                        "    F2.CD_CHAVE = 'CD_FILIAL_ORIG_ESTOQUE_COMMERCE'\n" +
                        "), \n" +
                        " EST_PROD_CPL_CTE AS (\n" +
                        "  SELECT \n" +
                        "    CD_FILIAL, \n" +
                        "    CD_EMP, \n" +
                        "    CD_PROD, \n" +
                        "    STS_PROD, \n" +
                        "    QT_EST, \n" +
                        "    QT_EST_DE_TERC, \n" +
                        "    DT_ULT_ATU \n" +
                        "  FROM \n" +
                        "    EST_PROD_CPL\n" +
                        ") \n" +
                        " SELECT \n" +
                        "  TOP " + tamanhoPaginaEstoque + " CT.CD_PROD, \n" +
                        "  CT.CD_FILIAL AS FILIAL_DO_CHANGE_TRACKING, " +
                        "  CPL.CD_FILIAL AS CD_FILIAL, \n" +
                        "  (CPL.QT_EST + CPL.QT_EST_DE_TERC) AS QT_EST, \n" +
                        "  CPL.DT_ULT_ATU, \n" +
                        "  (\n" +
                        "    SELECT \n" +
                        "      TOP 1 BARRA.cd_barra \n" +
                        "    FROM \n" +
                        "      est_prod_cd_barra BARRA \n" +
                        "    WHERE \n" +
                        "      BARRA.cd_prod = CT.cd_prod \n" +
                        "      AND ISNULL(\n" +
                        "        BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, \n" +
                        "        0\n" +
                        "      ) = 0\n" +
                        "  ) AS CODIGO_DE_BARRAS, \n" +
                        "  IOP.TEMPO_SEPARACAO AS TEMPO_SEPARACAO_PRODUTO, \n" +
                        "  IOF.TEMPO_SEPARACAO AS TEMPO_SEPARACAO_FILIAL, \n" +
                        "  CPL.STS_PROD AS STS_PROD, \n" +
                        "  ISNULL(\n" +
                        "    (\n" +
                        "      SELECT \n" +
                        "        SUM(i.QT_ITEM) \n" +
                        "      FROM \n" +
                        "        TELE_ORC orc \n" +
                        "        INNER JOIN INTEGRADOR_LINX_ECOMMERCE_PEDIDO p ON p.CODIGO_TELEVENDAS = orc.CD_ORC \n" +
                        "        INNER JOIN TELE_ORC_ITEM i ON i.cd_orc = orc.CD_ORC \n" +
                        "      WHERE \n" +
                        "        p.STATUS = 'NAO_PAGO' \n" +
                        "        AND i.cd_prod = CPL.CD_PROD \n" +
                        "        AND orc.cd_filial = CPL.CD_FILIAL\n" +
                        "    ), \n" +
                        "    0\n" +
                        "  ) AS RESERVADOS \n" +
                        " FROM \n" +
                        "  CHANGETABLE(CHANGES EST_PROD_CPL, " + ultimoChangeTracking + ") AS CT \n" +
                        "  LEFT JOIN FIL_ECOMMERCE FIL ON FIL.CD_FILIAL_ORIG = CT.CD_FILIAL \n" +
                        "  INNER JOIN EST_PROD_CPL_CTE CPL ON CPL.CD_EMP = CT.CD_EMP \n" +
                        "  AND CPL.CD_PROD = CT.CD_PROD \n" +
                        "  AND CPL.CD_FILIAL = COALESCE(\n" +
                        "    FIL.CD_FILIAL_DEST, CT.CD_FILIAL\n" +
                        "  ) \n" +
                        "  INNER JOIN EST_PROD P ON P.CD_EMP = CPL.CD_EMP \n" +
                        "  AND P.CD_PROD = CPL.CD_PROD \n" +
                        "  LEFT JOIN LINX_IO_FILIAL IOF ON IOF.CD_FILIAL = CPL.CD_FILIAL \n" +
                        "  AND IOF.CD_EMP = CPL.CD_EMP \n" +
                        "  LEFT JOIN LINX_IO_PROD IOP ON IOP.CD_PROD = CPL.CD_PROD \n" +
                        "  AND IOP.CD_EMP = CPL.CD_EMP \n" +
                        "  INNER JOIN PRC_FILIAL_CONFIG F ON \n" +
                        "     F.CD_FILIAL = CPL.CD_FILIAL \n" +
                        "     AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n" +
                        "     AND F.VALOR = '1' " +
                        " WHERE \n" +
                        "  CPL.CD_PROD >= ? \n" +
                        "  AND P.STS_PROD <> 1 \n" +
                        "  AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 \n" +
                        " ORDER BY \n" +
                        "  CPL.CD_PROD, \n" +
                        "  CT.CD_FILIAL\n",
                new Object[]{codigoProduto}, (rs, rowNum) -> new EstoqueExportacao(rs, false));
    }

    /**
     * True when any company 1 PRC_FILIAL_CONFIG row has this key with a non-null VALOR, since
     * count(VALOR) skips nulls.
     */
    @Override
    public boolean existCdFilialOrigEstoqueCommerce() {
        try {
            return jdbcTemplate.queryForObject("SELECT count(VALOR)  from PRC_FILIAL_CONFIG where cd_emp=1 and CD_CHAVE = 'CD_FILIAL_ORIG_ESTOQUE_COMMERCE'", int.class) > 0;
        } catch (EmptyResultDataAccessException ex) {
            return false;
        }
    }

    /**
     * Counts the distinct (product, branch) pairs that getCodigosProdutos pages through, with the
     * same joins and status filters but no product lower bound and no TOP; the version is spliced
     * into the SQL text. Example: three changed pairs across products 100 and 105 count as 3,
     * though getCodigosProdutos with page size 2 returns two of them.
     */
    @Override
    public Integer countProdutos(int ultimoChangeTracking) {
        return jdbcTemplate.queryForObject(
                new StringBuilder()
                        .append(" select count(*) FROM ")
                        .append("(SELECT distinct  CT.CD_PROD, CT.CD_FILIAL")
                        .append(" from CHANGETABLE(CHANGES EST_PROD_CPL  , ").append(ultimoChangeTracking).append(" )")
                        .append(" AS CT ")
                        .append(" INNER JOIN EST_PROD_CPL CPL ")
                        .append(" ON CPL.CD_PROD = CT.CD_PROD AND CPL.CD_FILIAL = CT.CD_FILIAL ")
                        .append(" INNER JOIN PRC_FILIAL_CONFIG F ")
                        .append(" ON F.CD_FILIAL = CPL.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND CPL.CD_EMP = 1")
                        .append(" INNER JOIN EST_PROD P ")
                        .append(" ON P.CD_PROD = CPL.CD_PROD ")
                        .append(" WHERE ")
                        .append("P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0")
                        .append(") t ").toString(),
                new Object[]{},
                Integer.class);
    }

    /**
     * Looks up the branch configured under CD_FILIAL_ORIG_ESTOQUE_COMMERCE for codigoFilial in
     * company 1, converting VALOR to int; a null VALOR becomes 0 and no row also yields 0, and
     * callers treat both as no redirect. More than one matching row makes queryForObject throw
     * rather than pick one.
     */
    private int doGetCdFilialOrigEstoqueCommerce(int codigoFilial) {
        try {
            return jdbcTemplate.queryForObject("SELECT COALESCE(VALOR, 0) AS VALOR  from PRC_FILIAL_CONFIG where cd_emp=1 and CD_FILIAL = ? and CD_CHAVE = 'CD_FILIAL_ORIG_ESTOQUE_COMMERCE'", new Object[]{codigoFilial}, int.class);
        } catch (EmptyResultDataAccessException ex) {
            return 0;
        }
    }

}
