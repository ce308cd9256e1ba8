/*
 * Supplies the PrecoDao queries for the digital-catalog price export. A change-tracking scan of
 * EST_PROD_PRECO finds which product and branch pairs changed, and the price queries then read
 * table and offer values together with tabloid discount dates. Every query is limited to company 1
 * and to branches whose FILIAL_ECOMMERCE_FAST_LINX_IO config value is '1'. The product queries
 * also require STS_PROD other than 1, FLAG_NAO_ENVIA_ECOMMERCE equal to 0, and a matching row in
 * INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class PrecoCatalogoDigitalDao extends DaoPadrao implements PrecoDao {

  public PrecoCatalogoDigitalDao(JdbcTemplate jdbcTemplate) {
    super(jdbcTemplate);
  }

  /**
   * Returns the distinct CD_PROD and CD_FILIAL pairs changed after version ultimoChangeTracking,
   * limited to product codes greater than codigoProduto and sorted by product, then branch. A
   * caller can resume a scan by passing the last product code it handled. For example, with
   * codigoProduto 150, pairs for products 151 and up are returned, and every branch of product 150
   * is skipped together.
   */
  @Override
  public List<ResultadoConsultaPrecoEstoque> getCodigosProdutos(int codigoProduto, int ultimoChangeTracking,
      int tamanhoPagina) {

    // The tracking version is appended into the SQL text as an int, while the product cursor is
    // bound as the only ? placeholder, so the argument array holds just codigoProduto.
    return jdbcTemplate.query(
        new StringBuilder()
            .append("select distinct CT.cd_prod, CT.CD_FILIAL from CHANGETABLE(CHANGES EST_PROD_PRECO  ,\r\n"
                    + "\t\t\t\t\t\t ")
            .append(ultimoChangeTracking).append("  ) AS CT INNER JOIN EST_PROD_PRECO PRECO ON PRECO.CD_PROD = "
                + "CT.CD_PROD AND PRECO.CD_FILIAL = CT.CD_FILIAL INNER JOIN EST_PROD P ON P.CD_PROD = PRECO.CD_PROD "
                + " INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CT.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1 "
                + "INNER JOIN INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL C ON C.CODIGO_PRODUTO = P.CD_PROD ")
            .append(" WHERE CT.CD_PROD > ? AND  ").append("P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0")
            .append(" ORDER BY CT.CD_PROD, CT.CD_FILIAL")
            .toString(),
        new Object[] {codigoProduto},
        (rs, rowNum) -> new ResultadoConsultaPrecoEstoque(rs)
    );
  }

  /**
   * Reads the price rows for one product at one branch. The barcode column comes from the catalog
   * table's EAN, not from EST_PROD.
   */
  @Override
  public List<PrecoExportacao> getPrecosPorProduto(int codigoProdutoAlterado, int codigoFilial,
      boolean utilizaPrecoCanalDeVenda) {
    // OUTER APPLY keeps the price row even when no tabloid discount matches, leaving DT_INI and
    // DT_FIM null. When several discounts match, TOP 1 with ORDER BY DT_FIM DESC keeps the one
    // ending last.
    return jdbcTemplate.query(
        "SELECT PRECO.VLR_TABELA, PRECO.VLR_OFERTA,PRECO.CD_PROD, C.EAN AS CODIGO_DE_BARRAS, PRECO.CD_FILIAL, TABLOIDE"
            + ".DT_INI,\n"
            + "\t   TABLOIDE.DT_FIM FROM EST_PROD_PRECO PRECO INNER JOIN EST_PROD P ON P.CD_PROD = PRECO.CD_PROD "
            + "INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = PRECO.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1 "
            + "INNER JOIN INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL C ON C.CODIGO_PRODUTO = P.CD_PROD   "
            +
            "OUTER APPLY (\n"
            + "\tSELECT TOP 1\n"
            + " V_EST_PROD_TBL_DESC_TIPOS.DT_FIM,\n"
            + " V_EST_PROD_TBL_DESC_TIPOS.DT_INI\n"
            + " FROM V_EST_PROD_TBL_DESC_TIPOS\n"
            + " INNER JOIN GLB_USU ON V_EST_PROD_TBL_DESC_TIPOS.CD_USU = GLB_USU.CD_USU\n"
            + " WHERE V_EST_PROD_TBL_DESC_TIPOS.CD_EMP = 1\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.CD_PROD = PRECO.CD_PROD\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.CD_FILIAL = PRECO.CD_FILIAL\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.DS_TP_DESCONTO LIKE 'TABLOIDE'\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.STS_TBL_DESC <> 2\n"
            + " AND NOT V_EST_PROD_TBL_DESC_TIPOS.CD_TP_DESCONTO IN(3, 19)\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.TP_DESCONTO <> 1\n"
            + " ORDER BY DT_FIM DESC\n"
            + ") AS TABLOIDE"
            + " WHERE"
            + " PRECO.CD_PROD = ? AND PRECO.CD_FILIAL = ? AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 "
            + "ORDER BY PRECO.CD_PROD\r\n",
        new Object[] {codigoProdutoAlterado, codigoFilial},
        (rs, rowNum) -> new PrecoExportacao(rs, true));
  }

  /**
   * Lists the codes of company 1's branches whose FILIAL_ECOMMERCE_FAST_LINX_IO config value is
   * '1'. The empty argument array matches a query with no placeholders.
   */
  @Override
  public List<Integer> getCodigosFiliais() {
    return jdbcTemplate.queryForList("SELECT CD_FILIAL FROM PRC_FILIAL_CONFIG F WHERE F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1", new Object[] { }, Integer.class);
  }

  /**
   * Uses the same price query as getPrecosPorProduto without the product filter, so it returns the
   * price of every qualifying product at the branch, ordered by product code.
   */
  @Override
  public List<PrecoExportacao> getPrecosPorFilial(int codigoFilial, boolean utilizaPrecoCanalDeVenda) {
    return jdbcTemplate.query("SELECT PRECO.VLR_TABELA, PRECO.VLR_OFERTA,PRECO.CD_PROD, C.EAN AS CODIGO_DE_BARRAS, PRECO.CD_FILIAL, TABLOIDE"
            + ".DT_INI,\n"
            + "\t   TABLOIDE.DT_FIM FROM EST_PROD_PRECO PRECO INNER JOIN EST_PROD P ON P.CD_PROD = PRECO.CD_PROD "
            + "INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = PRECO.CD_FILIAL AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1 "
            + "INNER JOIN INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL C ON C.CODIGO_PRODUTO = P.CD_PROD  "
            +
            "OUTER APPLY (\n"
            + "\tSELECT TOP 1\n"
            + " V_EST_PROD_TBL_DESC_TIPOS.DT_FIM,\n"
            + " V_EST_PROD_TBL_DESC_TIPOS.DT_INI\n"
            + " FROM V_EST_PROD_TBL_DESC_TIPOS\n"
            + " INNER JOIN GLB_USU ON V_EST_PROD_TBL_DESC_TIPOS.CD_USU = GLB_USU.CD_USU\n"
            + " WHERE V_EST_PROD_TBL_DESC_TIPOS.CD_EMP = 1\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.CD_PROD = PRECO.CD_PROD\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.CD_FILIAL = PRECO.CD_FILIAL\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.DS_TP_DESCONTO LIKE 'TABLOIDE'\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.STS_TBL_DESC <> 2\n"
            + " AND NOT V_EST_PROD_TBL_DESC_TIPOS.CD_TP_DESCONTO IN(3, 19)\n"
            + " AND V_EST_PROD_TBL_DESC_TIPOS.TP_DESCONTO <> 1\n"
            + " ORDER BY DT_FIM DESC\n"
            + ") AS TABLOIDE"
            + " WHERE"
            + " PRECO.CD_FILIAL = ? AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 "
            + "ORDER BY PRECO.CD_PROD\r\n",
        new Object[] {codigoFilial},
        (rs, rowNum) -> new PrecoExportacao(rs, true));
  }

}
