/*
 * Reads price data for e-commerce export through the JdbcTemplate handed to the constructor,
 * keeping no state between calls. getCodigosProdutos pages through change-tracked price rows to
 * find product/branch pairs changed after a tracking version. getCodigosFiliais lists the branches
 * enabled by a configuration key. getPrecosPorProduto and getPrecosPorFilial load export rows for
 * one product in a branch or for a whole branch. Each of these two chooses between two queries on
 * a flag: one keeps the stored offer price and takes dates from a tabloid discount view, the other
 * replaces the offer with the lowest current sales-channel tabloid price.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class PrecoCatalogoPadraoDao extends DaoPadrao implements PrecoDao {
	public PrecoCatalogoPadraoDao(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);

	}

	/**
	 * Returns up to tamanhoPagina distinct (product, branch, offer) rows changed after version
	 * ultimoChangeTracking. Rows are limited to the branch that PRC_EMP_CONFIG names under the
	 * price-mirror key, and to products with STS_PROD other than 1 and FLAG_NAO_ENVIA_ECOMMERCE 0.
	 * Only codigoProduto is a bound parameter; the page size and version are written into the SQL
	 * text. Example: tamanhoPagina 100, version 5000 and codigoProduto 250 give at most 100 rows
	 * with CD_PROD above 250. The page holds the lowest product codes, so a caller that moves on
	 * from the last code returned skips none.
	 */
	public List<ResultadoConsultaPrecoEstoque> getCodigosProdutos(int codigoProduto, int ultimoChangeTracking, int tamanhoPagina) {
		// DISTINCT keeps one row per product, branch and offer value even when the joins match
		// more than once.
		return jdbcTemplate
				.query("SELECT TOP " + tamanhoPagina + " t.* FROM "
						+ "(SELECT DISTINCT CT.cd_prod, CT.CD_FILIAL, PRECO.VLR_OFERTA \r\n"
						+ "FROM CHANGETABLE(CHANGES EST_PROD_PRECO," + ultimoChangeTracking
						+ "  ) AS CT INNER JOIN EST_PROD_PRECO PRECO ON PRECO.CD_PROD = CT.CD_PROD AND PRECO.CD_FILIAL = CT.CD_FILIAL INNER JOIN EST_PROD P ON P.CD_PROD = PRECO.CD_PROD INNER JOIN PRC_EMP_CONFIG EMP ON PRECO.CD_EMP = EMP.CD_EMP AND EMP.CD_CHAVE = 'FILIAL_ESPELHO_PRECO_ECOMMERCE'"
						+ "WHERE CT.CD_PROD > ? AND PRECO.CD_FILIAL = EMP.VALOR AND "
						+ "P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0" + ") t ORDER BY t.CD_PROD", new Object[] { codigoProduto },
						(rs, rowNum) -> new ResultadoConsultaPrecoEstoque(rs));

	}

	/**
	 * Loads export price rows for one product in one branch. The result is empty when the product
	 * has STS_PROD 1, is flagged not to be sent, has no positive VLR_TABELA or lacks an
	 * EST_PROD_CPL row. utilizaPrecoCanalDeVenda picks which query supplies the offer price and
	 * the promotion dates.
	 */
	public List<PrecoExportacao> getPrecosPorProduto(int codigoProdutoAlterado, int codigoFilial,
			boolean utilizaPrecoCanalDeVenda) {

		// Without the sales-channel flag, VLR_OFERTA comes straight from EST_PROD_PRECO and only
		// the dates come from a tabloid discount.
		if (!utilizaPrecoCanalDeVenda) {
			// OUTER APPLY keeps the price row even when no discount matches, leaving DT_INI and
			// DT_FIM null. When several discounts match, TOP 1 with ORDER BY DT_FIM DESC takes the
			// one ending last. A discount is current when DT_INI is at or before now and DT_FIM is
			// on or after today's date, so one ending today counts all day. The barcode subquery
			// yields one barcode not flagged against third-party export, or null.
			return jdbcTemplate.query("SELECT   "
					+ " PRECO.VLR_TABELA,\n" + "   PRECO.VLR_OFERTA,\n"
					+ "   PRECO.CD_PROD,\n" + "   (\n"
					+ "   SELECT\n" + "       TOP 1 BARRA.cd_barra\n"
					+ "   FROM\n" + "       est_prod_cd_barra BARRA\n"
					+ "   WHERE\n" + "       BARRA.cd_prod = P.cd_prod\n"
					+ "       and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS,\n"
					+ "       0) = 0) AS CODIGO_DE_BARRAS,\n" + "   PRECO.CD_FILIAL,\n"
					+ "   TABLOIDE.DT_INI,\n" + "   TABLOIDE.DT_FIM\n" + " FROM\n" + "   EST_PROD_PRECO PRECO\n"
					+ " INNER JOIN EST_PROD_CPL CPL ON\n" + "   PRECO.CD_EMP = CPL.CD_EMP \n"
					+ "   AND PRECO.CD_FILIAL = CPL.CD_FILIAL\n" + "   AND PRECO.CD_PROD = CPL.CD_PROD\n"
					+ " INNER JOIN EST_PROD P ON\n" + "   P.CD_EMP = PRECO.CD_EMP \n"
					+ "   AND P.CD_PROD = PRECO.CD_PROD\n" + " OUTER APPLY (\n" + "   SELECT\n"
					+ "       TOP 1\n" + "       V_EST_PROD_TBL_DESC_TIPOS.DT_FIM,\n"
					+ "       V_EST_PROD_TBL_DESC_TIPOS.DT_INI\n" + "   FROM\n"
					+ "       V_EST_PROD_TBL_DESC_TIPOS\n" + "   INNER JOIN GLB_USU ON\n"
					+ "       V_EST_PROD_TBL_DESC_TIPOS.CD_USU = GLB_USU.CD_USU\n" + "   WHERE\n"
					+ "       V_EST_PROD_TBL_DESC_TIPOS.CD_EMP = 1\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.CD_PROD = PRECO.CD_PROD\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.CD_FILIAL = PRECO.CD_FILIAL\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.DS_TP_DESCONTO LIKE 'TABLOIDE'\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.STS_TBL_DESC <> 2\n"
					+ "       AND NOT V_EST_PROD_TBL_DESC_TIPOS.CD_TP_DESCONTO IN(3, 19)\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.TP_DESCONTO <> 1\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.DT_INI <= GETDATE()\n"
					+ "       AND V_EST_PROD_TBL_DESC_TIPOS.DT_FIM >= CAST(GETDATE() AS DATE)\n" + "   ORDER BY\n"
					+ "       DT_FIM DESC\n" + "    ) AS TABLOIDE\n" + " WHERE   "
					+ " PRECO.CD_PROD = ?   "
					+ " AND PRECO.CD_FILIAL = ?   " + " AND PRECO.VLR_TABELA > 0 AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0", new Object[] { codigoProdutoAlterado, codigoFilial },
					(rs, rowNum) -> new PrecoExportacao(rs, false));
		} else {
			// The LEFT JOIN groups current sales-channel tabloids (FLAG_CANAL_VENDA 2,
			// FLAG_VIGENCIA not 2) by branch and product and takes each minimum separately.
			// Example: tabloids at 9.90 (days 1–20) and 8.50 (days 5–15) give VLR_OFERTA 8.50,
			// DT_INI day 1 and DT_FIM day 15, so the dates need not match the price's tabloid.
			// With no tabloid, the offer and both dates are null. This query also fixes
			// PRECO.CD_EMP to 1 and skips barcodes with FLAG_PRE_VENCIDOS set.
			return jdbcTemplate.query(
					"SELECT \n" + "    PRECO.VLR_TABELA, \n"
							+ "    TABLOIDE_MIN.VLR_VISTA AS VLR_OFERTA, \n"
							+ "    PRECO.CD_PROD, \n" + "    (\n"
							+ "        SELECT TOP 1 BARRA.cd_barra\n" + "        FROM est_prod_cd_barra BARRA\n"
							+ "        WHERE BARRA.cd_prod = P.cd_prod\n"
							+ "          AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS,0) = 0\n"
							+ "          AND ISNULL(BARRA.FLAG_PRE_VENCIDOS, 0) = 0\n"
							+ "    ) AS CODIGO_DE_BARRAS, \n" + "    PRECO.CD_FILIAL, \n" + "    CASE \n"
							+ "        WHEN TABLOIDE_MIN.VLR_VISTA IS NULL THEN NULL \n"
							+ "        ELSE TABLOIDE_MIN.DT_INICIO \n" + "    END AS DT_INI, \n" + "    CASE \n"
							+ "        WHEN TABLOIDE_MIN.VLR_VISTA IS NULL THEN NULL \n"
							+ "        ELSE TABLOIDE_MIN.DT_FIM \n" + "    END AS DT_FIM\n"
							+ " FROM EST_PROD_PRECO PRECO\n" + " INNER JOIN EST_PROD_CPL CPL \n"
							+ " ON PRECO.CD_EMP = CPL.CD_EMP \n" + "   AND PRECO.CD_PROD = CPL.CD_PROD \n"
							+ "   AND PRECO.CD_FILIAL = CPL.CD_FILIAL\n" + " INNER JOIN EST_PROD P \n"
							+ "    ON P.CD_EMP = PRECO.CD_EMP\n" + "    AND P.CD_PROD = PRECO.CD_PROD\n"
							+ " LEFT JOIN (\n" + "    SELECT \n" + "        TF.CD_FILIAL,\n"
							+ "        TI.CD_PROD,\n" + "        MIN(TI.VLR_VISTA) AS VLR_VISTA,\n"
							+ "        MIN(T.DT_INICIO) AS DT_INICIO,\n" + "        MIN(T.DT_FIM) AS DT_FIM\n"
							+ "    FROM EST_PROD_TABLOIDE_FILIAL TF\n"
							+ "    INNER JOIN EST_PROD_TABLOIDE_CPL TI\n" + "        ON TF.CD_EMP = TI.CD_EMP\n"
							+ "       AND TF.CD_TABLOIDE = TI.CD_TABLOIDE\n"
							+ "    INNER JOIN EST_PROD_TABLOIDE T\n" + "        ON T.CD_EMP = TF.CD_EMP\n"
							+ "       AND T.CD_TABLOIDE = TF.CD_TABLOIDE\n"
							+ "       AND T.FLAG_VIGENCIA <> 2\n"
							+ "       AND T.FLAG_CANAL_VENDA = 2\n"
							+ "       AND T.DT_INICIO <= GETDATE()\n"
							+ "       AND T.DT_FIM >= CAST(GETDATE() AS DATE)\n"
							+ "    GROUP BY \n" + "        TF.CD_FILIAL,\n"
							+ "        TI.CD_PROD\n" + ") TABLOIDE_MIN\n"
							+ "    ON TABLOIDE_MIN.CD_PROD = PRECO.CD_PROD\n"
							+ "   AND TABLOIDE_MIN.CD_FILIAL = PRECO.CD_FILIAL\n" + " WHERE \n"
							+ "    PRECO.CD_EMP = 1\n" + "    AND PRECO.CD_PROD = ?\n"
							+ "    AND PRECO.CD_FILIAL = ?\n" + "    AND P.STS_PROD <> 1 \n"
							+ "    AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 \n" + "    AND PRECO.VLR_TABELA > 0\n"
							+ " ORDER BY TABLOIDE_MIN.VLR_VISTA ASC;",
					new Object[] { codigoProdutoAlterado, codigoFilial }, (rs, rowNum) -> {
						// Both queries alias their columns to the same names, so one
						// PrecoExportacao constructor reads either result.
						return new PrecoExportacao(rs, false);
					});

		}

	}

	/**
	 * Returns branch codes of company 1 whose PRC_FILIAL_CONFIG entry for the e-commerce key holds
	 * '1'. queryForList maps the single column to Integer, giving an empty list when none match.
	 */
	@Override
	public List<Integer> getCodigosFiliais() {
		return jdbcTemplate.queryForList(
				"SELECT CD_FILIAL FROM PRC_FILIAL_CONFIG F WHERE F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' AND F.VALOR = '1' AND F.CD_EMP = 1",
				new Object[] {}, Integer.class);
	}

	/**
	 * Loads export rows for every product of one branch, choosing the query on
	 * utilizaPrecoCanalDeVenda as getPrecosPorProduto does.
	 */
	@Override
	public List<PrecoExportacao> getPrecosPorFilial(int codigoFilial, boolean utilizaPrecoCanalDeVenda) {
		if (!utilizaPrecoCanalDeVenda) {
			// Same as the per-product query without the product filter. Rows are ordered by
			// CD_PROD.
			return jdbcTemplate.query(
					"SELECT   " + " PRECO.VLR_TABELA,\n"
							+ "   PRECO.VLR_OFERTA,\n" + "   PRECO.CD_PROD,\n" + "   (\n"
							+ "   SELECT\n" + "       TOP 1 BARRA.cd_barra\n" + "   FROM\n"
							+ "       est_prod_cd_barra BARRA\n" + "   WHERE\n"
							+ "       BARRA.cd_prod = P.cd_prod\n"
							+ "       and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS,\n"
							+ "       0) = 0) AS CODIGO_DE_BARRAS,\n" + "   PRECO.CD_FILIAL,\n"
							+ "   TABLOIDE.DT_INI,\n" + "   TABLOIDE.DT_FIM\n" + " FROM\n"
							+ "   EST_PROD_PRECO PRECO\n" + " INNER JOIN EST_PROD_CPL CPL ON\n"
							+ "   PRECO.CD_EMP = CPL.CD_EMP \n" + "   AND PRECO.CD_FILIAL = CPL.CD_FILIAL\n"
							+ "   AND PRECO.CD_PROD = CPL.CD_PROD\n" + " INNER JOIN EST_PROD P ON\n"
							+ "   P.CD_EMP = PRECO.CD_EMP \n" + "   AND P.CD_PROD = PRECO.CD_PROD\n"
							+ " OUTER APPLY (\n" + "   SELECT\n" + "       TOP 1\n"
							+ "       V_EST_PROD_TBL_DESC_TIPOS.DT_FIM,\n"
							+ "       V_EST_PROD_TBL_DESC_TIPOS.DT_INI\n" + "   FROM\n"
							+ "       V_EST_PROD_TBL_DESC_TIPOS\n" + "   INNER JOIN GLB_USU ON\n"
							+ "       V_EST_PROD_TBL_DESC_TIPOS.CD_USU = GLB_USU.CD_USU\n" + "   WHERE\n"
							+ "       V_EST_PROD_TBL_DESC_TIPOS.CD_EMP = 1\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.CD_PROD = PRECO.CD_PROD\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.CD_FILIAL = PRECO.CD_FILIAL\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.DS_TP_DESCONTO LIKE 'TABLOIDE'\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.STS_TBL_DESC <> 2\n"
							+ "       AND NOT V_EST_PROD_TBL_DESC_TIPOS.CD_TP_DESCONTO IN(3, 19)\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.TP_DESCONTO <> 1\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.DT_INI <= GETDATE()\n"
							+ "       AND V_EST_PROD_TBL_DESC_TIPOS.DT_FIM >= CAST(GETDATE() AS DATE)\n" + "   ORDER BY\n"
							+ "       DT_FIM DESC\n" + "    ) AS TABLOIDE\n" + " WHERE   "
							+ " PRECO.CD_FILIAL = ? AND PRECO.VLR_TABELA > 0 AND P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 ORDER BY PRECO.CD_PROD\r\n"
							+ "", new Object[] { codigoFilial }, (rs, rowNum) -> new PrecoExportacao(rs, false));
		} else {
			// Same minimum-tabloid query as the per-product variant, filtered only by branch and
			// company 1. Rows are ordered by tabloid price ascending rather than by product.
			return jdbcTemplate.query(
					"SELECT \n" + "    PRECO.VLR_TABELA, \n"
							+ "    TABLOIDE_MIN.VLR_VISTA AS VLR_OFERTA, \n"
							+ "    PRECO.CD_PROD, \n" + "    (\n"
							+ "        SELECT TOP 1 BARRA.cd_barra\n" + "        FROM est_prod_cd_barra BARRA\n"
							+ "        WHERE BARRA.cd_prod = P.cd_prod\n"
							+ "          AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS,0) = 0\n"
							+ "          AND ISNULL(BARRA.FLAG_PRE_VENCIDOS, 0) = 0\n"
							+ "    ) AS CODIGO_DE_BARRAS, \n" + "    PRECO.CD_FILIAL, \n" + "    CASE \n"
							+ "        WHEN TABLOIDE_MIN.VLR_VISTA IS NULL THEN NULL \n"
							+ "        ELSE TABLOIDE_MIN.DT_INICIO \n" + "    END AS DT_INI, \n" + "    CASE \n"
							+ "        WHEN TABLOIDE_MIN.VLR_VISTA IS NULL THEN NULL \n"
							+ "        ELSE TABLOIDE_MIN.DT_FIM \n" + "    END AS DT_FIM\n"
							+ " FROM EST_PROD_PRECO PRECO\n" + " INNER JOIN EST_PROD_CPL CPL \n"
							+ " ON PRECO.CD_EMP = CPL.CD_EMP \n" + "   AND PRECO.CD_PROD = CPL.CD_PROD \n"
							+ "   AND PRECO.CD_FILIAL = CPL.CD_FILIAL\n" + " INNER JOIN EST_PROD P \n"
							+ "    ON P.CD_EMP = PRECO.CD_EMP\n" + "    AND P.CD_PROD = PRECO.CD_PROD\n"
							+ " LEFT JOIN (\n" + "    SELECT \n" + "        TF.CD_FILIAL,\n"
							+ "        TI.CD_PROD,\n" + "        MIN(TI.VLR_VISTA) AS VLR_VISTA,\n"
							+ "        MIN(T.DT_INICIO) AS DT_INICIO,\n" + "        MIN(T.DT_FIM) AS DT_FIM\n"
							+ "    FROM EST_PROD_TABLOIDE_FILIAL TF\n"
							+ "    INNER JOIN EST_PROD_TABLOIDE_CPL TI\n" + "        ON TF.CD_EMP = TI.CD_EMP\n"
							+ "       AND TF.CD_TABLOIDE = TI.CD_TABLOIDE\n"
							+ "    INNER JOIN EST_PROD_TABLOIDE T\n" + "        ON T.CD_EMP = TF.CD_EMP\n"
							+ "       AND T.CD_TABLOIDE = TF.CD_TABLOIDE\n"
							+ "       AND T.FLAG_VIGENCIA <> 2\n"
							+ "       AND T.FLAG_CANAL_VENDA = 2\n"
							+ "       AND T.DT_INICIO <= GETDATE()\n"
							+ "       AND T.DT_FIM >= CAST(GETDATE() AS DATE)\n"
							+ "    GROUP BY \n" + "        TF.CD_FILIAL,\n"
							+ "        TI.CD_PROD\n" + ") TABLOIDE_MIN\n"
							+ "    ON TABLOIDE_MIN.CD_PROD = PRECO.CD_PROD\n"
							+ "   AND TABLOIDE_MIN.CD_FILIAL = PRECO.CD_FILIAL\n" + " WHERE \n"
							+ "    PRECO.CD_EMP = 1\n" + "    AND PRECO.CD_FILIAL = ?\n"
							+ "    AND P.STS_PROD <> 1 \n" + "    AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0 \n"
							+ "    AND PRECO.VLR_TABELA > 0\n" + " ORDER BY TABLOIDE_MIN.VLR_VISTA ASC;",
					new Object[] { codigoFilial }, (rs, rowNum) -> {
						return new PrecoExportacao(rs, false);
					});

		}
	}
}
