/*
 * Builds SQL Server queries as text and runs them through Spring's JdbcTemplate to select batches
 * of product rows, mapped to ProdutoExportacao objects, and to answer two single-product lookups.
 * Both getProdutos overloads and countProdutos first read ATIVO from LINX_IO_CONFIG and then pick
 * one of three query shapes: LINX_IO_PROD joined to EST_PROD, EST_PROD with EST_PROD_FABRIC
 * supplying CD_MC/DS_MC, or EST_PROD with EST_MC supplying them. The shapes alias their columns to
 * shared labels so one constructor receives them all. Rows are ordered by CD_PROD and
 * codigoProduto is an exclusive lower bound, so passing the last code of one batch fetches the
 * next; countProdutos mirrors the change-tracking overload's filters to give the total across
 * those batches.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.entidades.exportacao.ProdutoExportacao;

import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class ProdutoDao extends DaoPadrao {

    /**
     * The template goes to DaoPadrao, and every query below runs through the jdbcTemplate field it
     * provides; this class declares no fields of its own, so it carries no state between calls.
     */
    public ProdutoDao(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * Returns at most quantidade products with CD_PROD greater than codigoProduto, in ascending
     * CD_PROD order. The ATIVO flag is tested first, so usaTabelaFabricante is ignored while it is
     * on. utilizaControleEspecialReceita only swaps the rule set behind the controle_especial
     * column and never changes which rows come back. Example: quantidade 50 and codigoProduto 0
     * give the first 50 qualifying products; if the last of them has CD_PROD 1234, calling again
     * with 1234 continues with codes above 1234.
     */
    public List<ProdutoExportacao> getProdutos(int codigoProduto, int quantidade, boolean usaTabelaFabricante, boolean utilizaControleEspecialReceita) {
        // Expects exactly one row in LINX_IO_CONFIG: queryForObject throws
        // EmptyResultDataAccessException when there is none and
        // IncorrectResultSizeDataAccessException when there are several. The flag is read before
        // any SQL is built because it decides the whole query shape, not a single clause.
        boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
        StringBuilder sql = new StringBuilder();
        if (linxIOAtivo) {
            // quantidade is written into the SQL text, while codigoProduto is the only bound
            // parameter. TOP is applied after GROUP BY and ORDER BY, so it caps the grouped rows
            // in CD_PROD order; quantidade 0 gives an empty list.
            sql.append("SELECT TOP ").append(quantidade).append(" P.CD_PROD,\n");
            sql.append("       P.DS_PROD,\n");
            sql.append("       p.DS_GARANTIA as GARANTIA_ECOMMERCE,\n");
            // CD_MC/DS_MC come through a LEFT JOIN, so a product without a matching LINX_IO_MARCA
            // row still appears, with 0 and 'NAO DEFINIDO'. Category, subcategory and department
            // are INNER joins further down, so their COALESCE defaults only apply when the joined
            // row exists but the column itself is NULL.
            sql.append("       COALESCE(M.CD_MC, 0) AS CD_MC,\n");
            sql.append("       COALESCE(M.DS_MC, 'NAO DEFINIDO') AS DS_MC,\n");
            sql.append("       COALESCE(CATEGORIA.DS_CATEG, 'NAO DEFINIDO') AS DS_CATEGORIA,\n");
            sql.append("       COALESCE(CATEGORIA.CD_CATEG, 0) AS CD_CATEGORIA,\n");
            sql.append("       COALESCE(SUBCATEGORIA.CD_SUB_CATEG, 0) AS CD_SUBCATEGORIA,\n");
            sql.append("       COALESCE(SUBCATEGORIA.DS_SUB_CATEG, 'NAO DEFINIDO') AS DS_SUBCATEGORIA,\n");
            sql.append("       COALESCE(DEPARTAMENTO.CD_DPTO, 0) AS CD_DEPARTAMENTO,\n");
            sql.append("       COALESCE(DEPARTAMENTO.DS_DPTO, 'NAO DEFINIDO') as DS_DEPARTAMENTO,\n");
            // Each correlated subquery joins the product's DS_TAG, DS_FLAG or DS_ATRIBUTO values
            // with commas, matched on both CD_PROD and CD_EMP; STRING_AGG over no rows gives NULL,
            // not an empty string. Because these subqueries reference p.CD_EMP, that column has to
            // stay in the GROUP BY even though it is not selected.
            sql.append("       (SELECT STRING_AGG(x.DS_TAG, ',') FROM LINX_IO_PROD_TAG x WHERE x.CD_PROD = p.CD_PROD AND x.CD_EMP = p.CD_EMP) as TAGS,\n");
            sql.append("       (SELECT STRING_AGG(x.DS_FLAG, ',') FROM LINX_IO_PROD_FLAG x WHERE x.CD_PROD = p.CD_PROD AND x.CD_EMP = p.CD_EMP) as FLAGS,\n");
            sql.append("       (SELECT STRING_AGG(x.DS_ATRIBUTO, ',') FROM LINX_IO_PROD_ATRIBUTO x WHERE x.CD_PROD = p.CD_PROD AND x.CD_EMP = p.CD_EMP) as ATRIBUTOS,\n");
            // Picks one barcode whose FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS is 0 or NULL, since
            // ISNULL turns NULL into 0. The second EXISTS in the WHERE clause tests the same
            // condition, so this column is non-null in every returned row.
            sql.append("       (SELECT TOP 1 BARRA.cd_barra FROM est_prod_cd_barra BARRA WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS,\n");
            sql.append("       P.DT_CAD,\n");
            // This shape returns the constant 1 for FLAG_ENV_CORREIOS and renames LINX_IO_PROD's
            // ALTURA, COMPRIMENTO, LARGURA, PESO and DS_PROD, like DS_GARANTIA above, to the
            // *_ECOMMERCE labels that the EST_PROD shapes select directly, so every shape hands
            // these values over under the same names.
            sql.append("       1 as FLAG_ENV_CORREIOS,\n");
            sql.append("       P.ALTURA as ALTURA_ECOMMERCE,\n");
            sql.append("       P.COMPRIMENTO as COMPRIMENTO_ECOMMERCE,\n");
            sql.append("       P.LARGURA as LARGURA_ECOMMERCE,\n");
            sql.append("       P.PESO as PESO_ECOMMERCE,\n");
            sql.append("       P.DS_PROD as DS_ECOMMERCE,\n");
            // The outer CASE classifies only rows whose LINHA has CD_ARV_MERC_CLASSIFICACAO 1. Any
            // other value, and a product with no LINHA row at all (the LEFT JOIN gives NULL, and
            // NULL = 1 is not true), falls through to the ELSE appended after the inner block and
            // gets 'Vazio'.
            sql.append("       CASE WHEN LINHA.CD_ARV_MERC_CLASSIFICACAO = 1 THEN\n");
            // With utilizaControleEspecialReceita on, CD_TP_RECEITA and CD_COR_RECEITA are tested
            // as pairs, in order. Tipo 5 with cor 5 hits the first WHEN and gives 'Venda Livre'.
            // Tipo 5 with cor 3 fails it and hits the second, giving 'Tarja Vermelha'. Tipo 2 with
            // cor 1 reaches the third, giving 'Tarja Preta'. Tipo 2 with cor 3 matches none and
            // yields 'Nao Definido'.
            if (utilizaControleEspecialReceita) {
                sql.append(" CASE WHEN (PROD.CD_TP_RECEITA = 0 AND PROD.CD_COR_RECEITA = 0) OR\n");
                sql.append("           (PROD.CD_TP_RECEITA = 5 AND PROD.CD_COR_RECEITA = 5) THEN 'Venda Livre'\n");
                sql.append("      WHEN (PROD.CD_TP_RECEITA IN (3, 4, 5) AND PROD.CD_COR_RECEITA = 3) THEN 'Tarja Vermelha'\n");
                sql.append("      WHEN (PROD.CD_TP_RECEITA = 2 AND PROD.CD_COR_RECEITA = 1)\tOR\n");
                sql.append("           (PROD.CD_TP_RECEITA = 1 AND PROD.CD_COR_RECEITA = 4) THEN 'Tarja Preta'\n");
                sql.append("      ELSE 'Nao Definido' END\n");
            } else {
                // Without that flag the split is on CONTROLE_SNGPC. When it is 1, only
                // CD_COR_RECEITA matters: 3 or 2 give 'Tarja Preta', 1 or 0 give 'Tarja Vermelha',
                // and anything else, NULL included, gives 'Nao Definido'. Otherwise
                // Flag_direto_pdv 1 gives 'Farmacia' and every other value gives 'Venda Livre'.
                // The same cor can land differently under the two rule sets: cor 1 with tipo 2 is
                // 'Tarja Preta' above, but 'Tarja Vermelha' here when CONTROLE_SNGPC is 1.
                sql.append(" CASE WHEN PROD.CONTROLE_SNGPC = 1 THEN\n");
                sql.append("      CASE WHEN PROD.CD_COR_RECEITA IN (3, 2) THEN 'Tarja Preta'\n");
                sql.append("           WHEN PROD.CD_COR_RECEITA IN (1, 0) THEN 'Tarja Vermelha'\n");
                sql.append("           ELSE 'Nao Definido' END\n");
                sql.append("      ELSE CASE WHEN PROD.Flag_direto_pdv = 1 THEN 'Farmacia' ELSE 'Venda Livre' END\n");
                sql.append(" END \n");
            }
            // This ELSE and END close the outer CASE opened before the inner block. Whichever
            // inner block was appended must therefore be a complete expression ending in its own
            // END, or the generated SQL will not parse.
            sql.append("       ELSE 'Vazio' END AS controle_especial,\n");
            // These FLAG_* and ANTIBIOTICO columns, like the receipt fields in the CASE, are read
            // from EST_PROD through the PROD alias and not from LINX_IO_PROD. That is why this
            // shape needs the INNER JOIN to EST_PROD.
            sql.append("       PROD.FLAG_PRODUTO_ETICO,\n");
            sql.append("       PROD.FLAG_PRODUTO_GENERICO,\n");
            sql.append("       PROD.FLAG_PRODUTO_SIMILAR,\n");
            sql.append("       PROD.ANTIBIOTICO,\n");
            sql.append("       PROD.FLAG_REQUER_RECEIT,\n");
            sql.append("       S.REGISTRO_MS,\n");
            // LEFT keeps the first 100 characters of DS_PRINC_ATIVOS; the value stays NULL when no
            // A/B row matches.
            sql.append("       LEFT(B.DS_PRINC_ATIVOS,100) AS DS_PRINC_ATIVOS,\n");
            sql.append("       T2.DS_ARV_MERC_CATEG as classe_teurapeutica,\n");
            sql.append("       P.BLOQUEADO\n");
            sql.append(" FROM LINX_IO_PROD P\n");
            // Joined on both CD_PROD and CD_EMP, so only LINX_IO_PROD rows that have an EST_PROD
            // row for the same company survive.
            sql.append(" INNER JOIN EST_PROD PROD ON P.CD_PROD = PROD.CD_PROD and P.CD_EMP = PROD.CD_EMP\n");
            // TP and T both read EST_PROD_EST_ARV_MERCADOLOGICA. TP is matched by company and
            // product and feeds LINHA for the CASE test; T is matched by product only and feeds T2
            // for the classe_teurapeutica label.
            sql.append(" LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD\n");
            sql.append(" LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA\n");
            sql.append(" LEFT JOIN LINX_IO_MARCA M ON P.CD_MC = M.CD_MC\n");
            // These four INNER joins drop any product whose LINX_IO_CLASS row is missing, or whose
            // class points to a missing category, department or subcategory. Such products are
            // left out of the result rather than defaulted.
            sql.append(" INNER JOIN LINX_IO_CLASS CLAS ON P.CD_CLASS = CLAS.CD_CLASS\n");
            sql.append(" INNER JOIN LINX_IO_CATEG CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG\n");
            sql.append(" INNER JOIN LINX_IO_DPTO DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO\n");
            sql.append(" INNER JOIN LINX_IO_SUB_CATEG SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG\n");
            // S, A/B and T/T2 join on CD_PROD alone and can match several rows per product. GROUP
            // BY merges rows whose grouped values coincide, while rows that differ in REGISTRO_MS,
            // DS_PRINC_ATIVOS or DS_ARV_MERC_CATEG remain separate rows for the same CD_PROD, and
            // each of them counts toward TOP.
            sql.append(" LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD\n");
            sql.append(" LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD\n");
            sql.append(" LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS\n");
            sql.append(" LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD\n");
            sql.append(" LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG\n");
            // The only bound parameter. It is an exclusive lower bound, so the product whose code
            // equals codigoProduto is not returned again in the next batch.
            sql.append(" WHERE P.CD_PROD > ?\n");
            // Keeps only products with an EST_PROD_CPL row in at least one filial whose
            // PRC_FILIAL_CONFIG entry FILIAL_ECOMMERCE_FAST_LINX_IO has VALOR '1' under CD_EMP 1,
            // and whose STS_PROD in that row is not 1. The key tests sit in the ON clause of an
            // INNER JOIN, which filters the same way WHERE would. A NULL STS_PROD fails the <>
            // test, so such a row does not qualify the product.
            sql.append("  AND EXISTS (SELECT * FROM EST_PROD_CPL CPL\n");
            sql.append("              INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL\n");
            sql.append("              AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO'\n");
            sql.append("              AND F.VALOR = '1'\n");
            sql.append("              AND F.CD_EMP = 1\n");
            sql.append("              WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1)\n");
            // Requires at least one barcode that passes the same test as the CODIGO_DE_BARRAS
            // subquery; the TOP 1 inside EXISTS does not change the outcome.
            sql.append("  AND EXISTS (SELECT TOP 1 BARRA.cd_barra\n");
            sql.append("              FROM est_prod_cd_barra BARRA\n");
            sql.append("              WHERE BARRA.cd_prod = P.cd_prod AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0)\n");
            // SQL Server requires every non-aggregated selected column, and every outer column
            // used by the correlated subqueries, to appear in GROUP BY. A column added to the
            // SELECT list, the CASE or a subquery must therefore be added here too, or the query
            // fails. No aggregate is used at this level, so the grouping behaves like a DISTINCT
            // over these columns.
            sql.append(" GROUP BY p.cd_emp, p.CD_PROD, p.DS_PROD, p.DS_GARANTIA, M.CD_MC, M.DS_MC, categoria.ds_categ,\n");
            sql.append("         categoria.cd_categ, SUBCATEGORIA.CD_SUB_CATEG, SUBCATEGORIA.DS_SUB_CATEG,\n");
            sql.append("         DEPARTAMENTO.CD_DPTO, DEPARTAMENTO.ds_DPTO, p.dt_cad, p.altura, p.comprimento,\n");
            sql.append("         p.largura, p.peso, LINHA.CD_ARV_MERC_CLASSIFICACAO, prod.CONTROLE_SNGPC,\n");
            sql.append("         PROD.FLAG_REQUER_RECEIT, PROD.ANTIBIOTICO, PROD.FLAG_PRODUTO_SIMILAR,\n");
            sql.append("         PROD.FLAG_PRODUTO_GENERICO, PROD.FLAG_PRODUTO_ETICO, PROD.Flag_direto_pdv,\n");
            sql.append("         PROD.CD_COR_RECEITA, PROD.CD_TP_RECEITA, S.REGISTRO_MS, B.DS_PRINC_ATIVOS, T2.DS_ARV_MERC_CATEG, P.BLOQUEADO\n");
            sql.append(" ORDER BY P.CD_PROD\n");
            // Builds one ProdutoExportacao per row with false as the second argument, as the
            // EST_MC shape does; in both overloads only the EST_PROD_FABRIC shape passes true.
            return jdbcTemplate.query(sql.toString(), new Object[]{codigoProduto}, (rs, rowNum) -> new ProdutoExportacao(rs, false));
        }
        // Reached only when ATIVO is false. Products come straight from EST_PROD, and CD_MC/DS_MC
        // are filled from EST_PROD_FABRIC's CD_FABRIC and NM_FABRIC.
        if(usaTabelaFabricante) {
            sql.append("SELECT TOP ").append(quantidade).append(" P.CD_PROD, \n");
            sql.append("       P.DS_PROD, \n");
            sql.append("       P.GARANTIA_ECOMMERCE, \n");
            sql.append("       COALESCE(M.CD_FABRIC, 0) AS CD_MC, \n");
            sql.append("       COALESCE(M.NM_FABRIC, 'NAO DEFINIDO') AS DS_MC, \n");
            sql.append("       COALESCE(CATEGORIA.DS_CATEG, 'NAO DEFINIDO') AS DS_CATEGORIA, \n");
            sql.append("       COALESCE(CATEGORIA.CD_CATEG, 0) AS CD_CATEGORIA, \n");
            sql.append("       COALESCE(SUBCATEGORIA.CD_SUB_CATEG, 0) AS CD_SUBCATEGORIA, \n");
            sql.append("       COALESCE(SUBCATEGORIA.DS_SUB_CATEG, 'NAO DEFINIDO') AS DS_SUBCATEGORIA, \n");
            sql.append("       COALESCE(DEPARTAMENTO.CD_DPTO, 0) AS CD_DEPARTAMENTO, \n");
            sql.append("       COALESCE(DEPARTAMENTO.DS_DPTO, 'NAO DEFINIDO') AS DS_DEPARTAMENTO, \n");
            // The EST_PROD shapes have no source for tags, flags or attributes, so they return
            // NULL under the same three labels and stay aligned with the LINX_IO_PROD shape.
            sql.append("       NULL AS TAGS, \n");
            sql.append("       NULL AS FLAGS, \n");
            sql.append("       NULL AS ATRIBUTOS, \n");
            sql.append("       (SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("        FROM est_prod_cd_barra BARRA \n");
            sql.append("        WHERE BARRA.cd_prod = P.cd_prod AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS, \n");
            sql.append("       P.DT_CAD, \n");
            sql.append("       P.FLAG_ENV_CORREIOS, \n");
            sql.append("       P.ALTURA_ECOMMERCE, \n");
            sql.append("       P.COMPRIMENTO_ECOMMERCE, \n");
            sql.append("       P.LARGURA_ECOMMERCE, \n");
            sql.append("       P.PESO_ECOMMERCE, \n");
            sql.append("       P.DS_ECOMMERCE, \n");
            sql.append("       CASE WHEN LINHA.CD_ARV_MERC_CLASSIFICACAO = 1 THEN \n");
            // Same two rule sets as the LINX_IO_PROD shape, but the receipt columns are read from
            // P, which is EST_PROD here.
            if (utilizaControleEspecialReceita) {
                sql.append(" CASE WHEN (P.CD_TP_RECEITA = 0 AND P.CD_COR_RECEITA = 0) OR\n");
                sql.append("           (P.CD_TP_RECEITA = 5 AND P.CD_COR_RECEITA = 5) THEN 'Venda Livre'\n");
                sql.append("      WHEN (P.CD_TP_RECEITA IN (3, 4, 5) AND P.CD_COR_RECEITA = 3) THEN 'Tarja Vermelha'\n");
                sql.append("      WHEN (P.CD_TP_RECEITA = 2 AND P.CD_COR_RECEITA = 1)\tOR\n");
                sql.append("           (P.CD_TP_RECEITA = 1 AND P.CD_COR_RECEITA = 4) THEN 'Tarja Preta'\n");
                sql.append("      ELSE 'Nao Definido' END\n");
            } else {
                sql.append(" CASE WHEN P.CONTROLE_SNGPC = 1 THEN\n");
                sql.append("      CASE WHEN P.CD_COR_RECEITA IN (3, 2) THEN 'Tarja Preta'\n");
                sql.append("           WHEN P.CD_COR_RECEITA IN (1, 0) THEN 'Tarja Vermelha'\n");
                sql.append("           ELSE 'Nao Definido' END\n");
                sql.append("      ELSE CASE WHEN P.Flag_direto_pdv = 1 THEN 'Farmacia' ELSE 'Venda Livre' END\n");
                sql.append(" END \n");
            }
            sql.append("        ELSE 'Vazio' END AS controle_especial, \n");
            sql.append("       P.FLAG_PRODUTO_ETICO, \n");
            sql.append("       P.FLAG_PRODUTO_GENERICO, \n");
            sql.append("       P.FLAG_PRODUTO_SIMILAR, \n");
            sql.append("       P.ANTIBIOTICO, \n");
            sql.append("       P.FLAG_REQUER_RECEIT, \n");
            sql.append("       S.REGISTRO_MS, \n");
            sql.append("       LEFT(B.DS_PRINC_ATIVOS,100) AS DS_PRINC_ATIVOS, \n");
            sql.append("       T2.DS_ARV_MERC_CATEG AS CLASSE_TEURAPEUTICA, \n");
            // FLAG_NAO_ENVIA_ECOMMERCE is returned under the BLOQUEADO label and is not filtered
            // on, so products carrying it are still returned with the flag set.
            sql.append("       P.FLAG_NAO_ENVIA_ECOMMERCE AS BLOQUEADO \n");
            sql.append("FROM EST_PROD P \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
            sql.append("LEFT JOIN EST_PROD_FABRIC M ON P.CD_FABRIC = M.CD_FABRIC \n");
            // Classification goes through the EST_PROD_CLAS_ECOMMERCE row named by
            // CD_CTR_CLAS_ECOMMERCE. As in the LINX_IO_PROD shape these are INNER joins, so a
            // product without a complete classification is left out.
            sql.append("INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n");
            sql.append("INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
            sql.append("INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
            sql.append("INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
            sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
            sql.append("WHERE P.CD_PROD > ? \n");
            // Unlike the LINX_IO_PROD shape, the product's own STS_PROD must also differ from 1,
            // and a NULL status fails as well; this applies on top of the per-filial status
            // checked in the EXISTS.
            sql.append("  AND P.STS_PROD <> 1 \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT * FROM EST_PROD_CPL CPL \n");
            sql.append("      INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
            sql.append("        AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
            sql.append("        AND F.VALOR = '1' AND F.CD_EMP = 1 \n");
            sql.append("      WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT TOP 1 BARRA.cd_barra FROM est_prod_cd_barra BARRA \n");
            sql.append("      WHERE BARRA.cd_prod = P.cd_prod AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
            sql.append("GROUP BY p.cd_emp, p.garantia_ecommerce, p.CD_PROD, p.DS_PROD, M.CD_FABRIC, M.NM_FABRIC, \n");
            sql.append("         categoria.ds_categ, categoria.cd_categ, SUBCATEGORIA.CD_SUB_CATEG, SUBCATEGORIA.DS_SUB_CATEG, \n");
            sql.append("         DEPARTAMENTO.CD_DPTO, DEPARTAMENTO.ds_DPTO, p.dt_cad, p.ALTURA_ECOMMERCE, \n");
            sql.append("         p.COMPRIMENTO_ECOMMERCE, p.LARGURA_ECOMMERCE, LINHA.CD_ARV_MERC_CLASSIFICACAO, \n");
            sql.append("         p.PESO_ECOMMERCE, p.DS_ECOMMERCE, p.FLAG_ENV_CORREIOS, p.CONTROLE_SNGPC, \n");
            sql.append("         p.FLAG_REQUER_RECEIT, p.ANTIBIOTICO, p.FLAG_PRODUTO_SIMILAR, p.FLAG_PRODUTO_GENERICO, \n");
            sql.append("         p.FLAG_PRODUTO_ETICO, p.Flag_direto_pdv, p.CD_COR_RECEITA, P.CD_TP_RECEITA, S.REGISTRO_MS, \n");
            sql.append("         B.DS_PRINC_ATIVOS, T2.DS_ARV_MERC_CATEG, P.FLAG_NAO_ENVIA_ECOMMERCE \n");
            sql.append("ORDER BY P.CD_PROD");

            // Passes true to the ProdutoExportacao constructor; in both overloads this is the only
            // shape that does.
            return jdbcTemplate.query(sql.toString(), new Object[]{codigoProduto}, (rs, rowNum) -> new ProdutoExportacao(rs, true));
        }
        // Default shape, used when ATIVO is false and usaTabelaFabricante is false. It runs the
        // same EST_PROD query as the EST_PROD_FABRIC shape, except that CD_MC/DS_MC come from
        // EST_MC by CD_MC and the mapper receives false.
        sql.append("SELECT TOP ").append(quantidade).append(" P.CD_PROD,\n");
        sql.append("       P.DS_PROD,\n");
        sql.append("       P.GARANTIA_ECOMMERCE,\n");
        sql.append("       COALESCE(M.CD_MC, 0) AS CD_MC,\n");
        sql.append("       COALESCE(M.DS_MC, 'NAO DEFINIDO') AS DS_MC,\n");
        sql.append("       COALESCE(CATEGORIA.DS_CATEG, 'NAO DEFINIDO') AS DS_CATEGORIA,\n");
        sql.append("       COALESCE(CATEGORIA.CD_CATEG, 0) AS CD_CATEGORIA,\n");
        sql.append("       COALESCE(SUBCATEGORIA.CD_SUB_CATEG, 0) AS CD_SUBCATEGORIA,\n");
        sql.append("       COALESCE(SUBCATEGORIA.DS_SUB_CATEG, 'NAO DEFINIDO') AS DS_SUBCATEGORIA,\n");
        sql.append("       COALESCE(DEPARTAMENTO.CD_DPTO, 0) AS CD_DEPARTAMENTO,\n");
        sql.append("       COALESCE(DEPARTAMENTO.DS_DPTO, 'NAO DEFINIDO') AS DS_DEPARTAMENTO,\n");
        sql.append("       NULL AS TAGS,\n");
        sql.append("       NULL AS FLAGS,\n");
        sql.append("       NULL AS ATRIBUTOS,\n");
        sql.append("       (SELECT TOP 1 BARRA.CD_BARRA\n");
        sql.append("        FROM EST_PROD_CD_BARRA BARRA\n");
        sql.append("        WHERE BARRA.CD_PROD = P.CD_PROD AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS,\n");
        sql.append("       P.DT_CAD,\n");
        sql.append("       P.FLAG_ENV_CORREIOS,\n");
        sql.append("       P.ALTURA_ECOMMERCE,\n");
        sql.append("       P.COMPRIMENTO_ECOMMERCE,\n");
        sql.append("       P.LARGURA_ECOMMERCE,\n");
        sql.append("       P.PESO_ECOMMERCE,\n");
        sql.append("       P.DS_ECOMMERCE,\n");
        sql.append("       CASE WHEN LINHA.CD_ARV_MERC_CLASSIFICACAO = 1 THEN\n");
        if (utilizaControleEspecialReceita) {
            sql.append(" CASE WHEN (P.CD_TP_RECEITA = 0 AND P.CD_COR_RECEITA = 0) OR\n");
            sql.append("           (P.CD_TP_RECEITA = 5 AND P.CD_COR_RECEITA = 5) THEN 'Venda Livre'\n");
            sql.append("      WHEN (P.CD_TP_RECEITA IN (3, 4, 5) AND P.CD_COR_RECEITA = 3) THEN 'Tarja Vermelha'\n");
            sql.append("      WHEN (P.CD_TP_RECEITA = 2 AND P.CD_COR_RECEITA = 1)\tOR\n");
            sql.append("           (P.CD_TP_RECEITA = 1 AND P.CD_COR_RECEITA = 4) THEN 'Tarja Preta'\n");
            sql.append("      ELSE 'Nao Definido' END\n");
        } else {
            sql.append(" CASE WHEN P.CONTROLE_SNGPC = 1 THEN\n");
            sql.append("      CASE WHEN P.CD_COR_RECEITA IN (3, 2) THEN 'Tarja Preta'\n");
            sql.append("           WHEN P.CD_COR_RECEITA IN (1, 0) THEN 'Tarja Vermelha'\n");
            sql.append("           ELSE 'Nao Definido' END\n");
            sql.append("      ELSE CASE WHEN P.Flag_direto_pdv = 1 THEN 'Farmacia' ELSE 'Venda Livre' END\n");
            sql.append(" END \n");
        }
        sql.append("            ELSE 'Vazio' END AS CONTROLE_ESPECIAL,\n");
        sql.append("       P.FLAG_PRODUTO_ETICO,\n");
        sql.append("       P.FLAG_PRODUTO_GENERICO,\n");
        sql.append("       P.FLAG_PRODUTO_SIMILAR,\n");
        sql.append("       P.ANTIBIOTICO,\n");
        sql.append("       P.FLAG_REQUER_RECEIT,\n");
        sql.append("       S.REGISTRO_MS,\n");
        sql.append("       LEFT(B.DS_PRINC_ATIVOS, 100) AS DS_PRINC_ATIVOS,\n");
        sql.append("       T2.DS_ARV_MERC_CATEG AS CLASSE_TEURAPEUTICA,\n");
        sql.append("       P.FLAG_NAO_ENVIA_ECOMMERCE AS BLOQUEADO\n");
        sql.append("FROM EST_PROD P\n");
        sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD\n");
        sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA\n");
        sql.append("LEFT JOIN EST_MC M ON P.CD_MC = M.CD_MC\n");
        sql.append("INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE\n");
        sql.append("INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG\n");
        sql.append("INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO\n");
        sql.append("INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG\n");
        sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD\n");
        sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD\n");
        sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS\n");
        sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD\n");
        sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG\n");
        sql.append("WHERE P.CD_PROD > ?\n");
        sql.append("  AND P.STS_PROD <> 1\n");
        sql.append("  AND EXISTS (\n");
        sql.append("      SELECT *\n");
        sql.append("      FROM EST_PROD_CPL CPL\n");
        sql.append("      INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL\n");
        sql.append("      AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO'\n");
        sql.append("      AND F.VALOR = '1'\n");
        sql.append("      AND F.CD_EMP = 1\n");
        sql.append("      WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1)\n");
        sql.append("  AND EXISTS (\n");
        sql.append("      SELECT TOP 1 BARRA.CD_BARRA\n");
        sql.append("      FROM EST_PROD_CD_BARRA BARRA\n");
        sql.append("      WHERE BARRA.CD_PROD = P.CD_PROD AND ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0)\n");
        sql.append("GROUP BY P.CD_EMP, P.GARANTIA_ECOMMERCE, P.CD_PROD, P.DS_PROD, M.CD_MC, M.DS_MC,\n");
        sql.append("         CATEGORIA.DS_CATEG, CATEGORIA.CD_CATEG, SUBCATEGORIA.CD_SUB_CATEG, SUBCATEGORIA.DS_SUB_CATEG,\n");
        sql.append("         DEPARTAMENTO.CD_DPTO, DEPARTAMENTO.DS_DPTO, P.DT_CAD, P.ALTURA_ECOMMERCE, P.COMPRIMENTO_ECOMMERCE,\n");
        sql.append("         P.LARGURA_ECOMMERCE, LINHA.CD_ARV_MERC_CLASSIFICACAO, P.PESO_ECOMMERCE, P.DS_ECOMMERCE,\n");
        sql.append("         P.FLAG_ENV_CORREIOS, P.CONTROLE_SNGPC, P.FLAG_REQUER_RECEIT, P.ANTIBIOTICO,\n");
        sql.append("         P.FLAG_PRODUTO_SIMILAR, P.FLAG_PRODUTO_GENERICO, P.FLAG_PRODUTO_ETICO,\n");
        sql.append("         P.FLAG_DIRETO_PDV, P.CD_COR_RECEITA, P.CD_TP_RECEITA, S.REGISTRO_MS, B.DS_PRINC_ATIVOS,\n");
        sql.append("         T2.DS_ARV_MERC_CATEG, P.FLAG_NAO_ENVIA_ECOMMERCE\n");
        sql.append("ORDER BY P.CD_PROD");
        return jdbcTemplate.query(sql.toString(), new Object[]{codigoProduto}, (rs, rowNum) -> new ProdutoExportacao(rs, false));
    }

    /**
     * Uses the same three shapes as the first overload but limits them with SQL Server change
     * tracking: only products whose source table changed after version changeTracking are
     * considered, and codigoProduto still pages through them by CD_PROD. The int parameters are
     * ordered differently from the first overload, so swapped arguments still compile. Example:
     * changeTracking 100, quantidade 50 and codigoProduto 0 return the first 50 qualifying
     * products changed after version 100.
     */
    public List<ProdutoExportacao> getProdutos(int changeTracking, int quantidade, int codigoProduto, boolean usaTabelaFabricante, boolean utilizaControleEspecialReceita) {
        // The configuration row is read again on every call, so a change to LINX_IO_CONFIG.ATIVO
        // takes effect on the next call without any restart.
        boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
        StringBuilder sql = new StringBuilder();
        if (linxIOAtivo) {
            sql.append("SELECT TOP ").append(quantidade).append(" P.CD_PROD, \n");
            sql.append("       P.DS_PROD, \n");
            sql.append("       p.DS_GARANTIA as GARANTIA_ECOMMERCE, \n");
            sql.append("       COALESCE(M.CD_MC, 0) AS CD_MC, \n");
            sql.append("       COALESCE(M.DS_MC, 'NAO DEFINIDO') AS DS_MC, \n");
            sql.append("       COALESCE(CATEGORIA.DS_CATEG, 'NAO DEFINIDO') AS DS_CATEGORIA, \n");
            sql.append("       COALESCE(CATEGORIA.CD_CATEG, 0) AS CD_CATEGORIA, \n");
            sql.append("       COALESCE(SUBCATEGORIA.CD_SUB_CATEG, 0) AS CD_SUBCATEGORIA, \n");
            sql.append("       COALESCE(SUBCATEGORIA.DS_SUB_CATEG, 'NAO DEFINIDO') AS DS_SUBCATEGORIA, \n");
            sql.append("       COALESCE(DEPARTAMENTO.CD_DPTO, 0) AS CD_DEPARTAMENTO, \n");
            sql.append("       COALESCE(DEPARTAMENTO.DS_DPTO, 'NAO DEFINIDO') as DS_DEPARTAMENTO, \n");
            sql.append("       (SELECT STRING_AGG(x.DS_TAG, ',') FROM LINX_IO_PROD_TAG x WHERE x.CD_PROD = p.CD_PROD AND x.CD_EMP = p.CD_EMP) as TAGS, \n");
            sql.append("       (SELECT STRING_AGG(x.DS_FLAG, ',') FROM LINX_IO_PROD_FLAG x WHERE x.CD_PROD = p.CD_PROD AND x.CD_EMP = p.CD_EMP) as FLAGS, \n");
            sql.append("       (SELECT STRING_AGG(x.DS_ATRIBUTO, ',') FROM LINX_IO_PROD_ATRIBUTO x WHERE x.CD_PROD = p.CD_PROD AND x.CD_EMP = p.CD_EMP) as ATRIBUTOS, \n");
            sql.append("       (SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("        FROM est_prod_cd_barra BARRA \n");
            sql.append("        WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS, \n");
            sql.append("       P.DT_CAD, \n");
            sql.append("       P.ALTURA as ALTURA_ECOMMERCE, \n");
            sql.append("       P.COMPRIMENTO as COMPRIMENTO_ECOMMERCE, \n");
            sql.append("       P.LARGURA as LARGURA_ECOMMERCE, \n");
            sql.append("       P.PESO as PESO_ECOMMERCE, \n");
            sql.append("       P.DS_PROD as DS_ECOMMERCE, \n");
            sql.append("       CASE WHEN LINHA.CD_ARV_MERC_CLASSIFICACAO = 1 THEN \n");
            if (utilizaControleEspecialReceita) {
                // In this shape the receipt, FLAG_* and ANTIBIOTICO columns come from EST_PROD
                // through the Pe alias, which is joined on CD_PROD only.
                sql.append(" CASE WHEN (Pe.CD_TP_RECEITA = 0 AND Pe.CD_COR_RECEITA = 0) OR\n");
                sql.append("           (Pe.CD_TP_RECEITA = 5 AND Pe.CD_COR_RECEITA = 5) THEN 'Venda Livre'\n");
                sql.append("      WHEN (Pe.CD_TP_RECEITA IN (3, 4, 5) AND Pe.CD_COR_RECEITA = 3) THEN 'Tarja Vermelha'\n");
                sql.append("      WHEN (Pe.CD_TP_RECEITA = 2 AND Pe.CD_COR_RECEITA = 1)\tOR\n");
                sql.append("           (Pe.CD_TP_RECEITA = 1 AND Pe.CD_COR_RECEITA = 4) THEN 'Tarja Preta'\n");
                sql.append("      ELSE 'Nao Definido' END\n");
            } else {
                sql.append(" CASE WHEN Pe.CONTROLE_SNGPC = 1 THEN\n");
                sql.append("      CASE WHEN Pe.CD_COR_RECEITA IN (3, 2) THEN 'Tarja Preta'\n");
                sql.append("           WHEN Pe.CD_COR_RECEITA IN (1, 0) THEN 'Tarja Vermelha'\n");
                sql.append("           ELSE 'Nao Definido' END\n");
                sql.append("      ELSE CASE WHEN Pe.Flag_direto_pdv = 1 THEN 'Farmacia' ELSE 'Venda Livre' END\n");
                sql.append(" END \n");
            }
            sql.append("       ELSE 'Vazio' END AS controle_especial, \n");
            sql.append("       Pe.FLAG_PRODUTO_ETICO, \n");
            sql.append("       Pe.FLAG_PRODUTO_GENERICO, \n");
            sql.append("       Pe.FLAG_PRODUTO_SIMILAR, \n");
            sql.append("       Pe.ANTIBIOTICO, \n");
            sql.append("       Pe.FLAG_REQUER_RECEIT, \n");
            sql.append("       S.REGISTRO_MS, \n");
            sql.append("       LEFT(B.DS_PRINC_ATIVOS, 100) AS DS_PRINC_ATIVOS, \n");
            sql.append("       T2.DS_ARV_MERC_CATEG as classe_teurapeutica, \n");
            sql.append("       P.BLOQUEADO \n");
            // CHANGETABLE(CHANGES LINX_IO_PROD, v) yields one row per key changed after version v,
            // so change tracking must be enabled on LINX_IO_PROD or the query fails. The version
            // number is written into the SQL text, not bound.
            sql.append("FROM CHANGETABLE(CHANGES LINX_IO_PROD, ").append(changeTracking).append(") AS CT \n");
            // The INNER JOIN drops change rows whose product no longer exists in LINX_IO_PROD, so
            // deletions reported by change tracking do not appear in the result.
            sql.append("INNER JOIN LINX_IO_PROD P ON P.CD_PROD = CT.CD_PROD \n");
            sql.append("INNER JOIN EST_PROD PE ON PE.CD_PROD = CT.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
            sql.append("LEFT JOIN LINX_IO_MARCA M ON P.CD_MC = M.CD_MC \n");
            sql.append("INNER JOIN LINX_IO_CLASS CLAS ON P.CD_CLASS = CLAS.CD_CLASS \n");
            sql.append("INNER JOIN LINX_IO_CATEG CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
            sql.append("INNER JOIN LINX_IO_DPTO DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
            sql.append("INNER JOIN LINX_IO_SUB_CATEG SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
            sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
            // The CD_PROD lower bound still applies on top of the change set, so the same batching
            // works within one tracking window.
            sql.append("WHERE P.CD_PROD > ? \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT * FROM EST_PROD_CPL CPL \n");
            sql.append("      INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
            sql.append("      AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
            sql.append("      AND F.VALOR = '1' \n");
            sql.append("      AND F.CD_EMP = 1 \n");
            sql.append("      WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("      FROM est_prod_cd_barra BARRA \n");
            sql.append("      WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
            sql.append("GROUP BY p.CD_PROD, p.DS_PROD, p.DS_GARANTIA, M.CD_MC, M.DS_MC, categoria.ds_categ, categoria.cd_categ, \n");
            sql.append("         SUBCATEGORIA.CD_SUB_CATEG, SUBCATEGORIA.DS_SUB_CATEG, DEPARTAMENTO.CD_DPTO, DEPARTAMENTO.ds_DPTO, \n");
            sql.append("         p.dt_cad, p.altura, p.comprimento, p.largura, p.peso, LINHA.CD_ARV_MERC_CLASSIFICACAO, \n");
            sql.append("         pe.CONTROLE_SNGPC, pe.CD_COR_RECEITA, pe.CD_TP_RECEITA, pe.Flag_direto_pdv, Pe.FLAG_PRODUTO_ETICO, pe.FLAG_PRODUTO_GENERICO, \n");
            sql.append("         p.cd_emp, pe.FLAG_PRODUTO_SIMILAR, pe.ANTIBIOTICO, Pe.FLAG_REQUER_RECEIT, S.REGISTRO_MS, B.DS_PRINC_ATIVOS, \n");
            sql.append("         T2.DS_ARV_MERC_CATEG, P.BLOQUEADO \n");
            sql.append("ORDER BY P.CD_PROD \n");
            return jdbcTemplate.query(sql.toString(), new Object[]{codigoProduto}, (rs, rowNum) -> new ProdutoExportacao(rs, false));
        }
        // Shape that fills CD_MC/DS_MC from EST_PROD_FABRIC, over the EST_PROD change set. Its
        // columns, joins and filters match the first overload's EST_PROD_FABRIC shape; the
        // CHANGETABLE join is the only added restriction.
        if (usaTabelaFabricante) {
            sql.append("SELECT TOP ").append(quantidade).append(" P.CD_PROD, \n");
            sql.append("       P.DS_PROD, \n");
            sql.append("       GARANTIA_ECOMMERCE AS GARANTIA_ECOMMERCE, \n");
            sql.append("       COALESCE(M.CD_FABRIC, 0) AS CD_MC, \n");
            sql.append("       COALESCE(M.NM_FABRIC, 'NAO DEFINIDO') AS DS_MC, \n");
            sql.append("       COALESCE(CATEGORIA.DS_CATEG, 'NAO DEFINIDO') AS DS_CATEGORIA, \n");
            sql.append("       COALESCE(CATEGORIA.CD_CATEG, 0) AS CD_CATEGORIA, \n");
            sql.append("       COALESCE(SUBCATEGORIA.CD_SUB_CATEG, 0) AS CD_SUBCATEGORIA, \n");
            sql.append("       COALESCE(SUBCATEGORIA.DS_SUB_CATEG, 'NAO DEFINIDO') AS DS_SUBCATEGORIA, \n");
            sql.append("       COALESCE(DEPARTAMENTO.CD_DPTO, 0) AS CD_DEPARTAMENTO, \n");
            sql.append("       COALESCE(DEPARTAMENTO.DS_DPTO, 'NAO DEFINIDO') as DS_DEPARTAMENTO, \n");
            sql.append("       NULL as TAGS,\n");
            sql.append("       NULL as FLAGS, \n");
            sql.append("       NULL as ATRIBUTOS, \n");
            sql.append("       (SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("        FROM est_prod_cd_barra BARRA \n");
            sql.append("        WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS, \n");
            sql.append("       P.DT_CAD, \n");
            sql.append("       P.FLAG_ENV_CORREIOS, \n");
            sql.append("       P.ALTURA_ECOMMERCE, \n");
            sql.append("       P.COMPRIMENTO_ECOMMERCE, \n");
            sql.append("       P.LARGURA_ECOMMERCE, \n");
            sql.append("       P.PESO_ECOMMERCE, \n");
            sql.append("       P.DS_ECOMMERCE, \n");
            sql.append("       CASE WHEN LINHA.CD_ARV_MERC_CLASSIFICACAO = 1 THEN \n");
            if (utilizaControleEspecialReceita) {
                sql.append(" CASE WHEN (P.CD_TP_RECEITA = 0 AND P.CD_COR_RECEITA = 0) OR\n");
                sql.append("           (P.CD_TP_RECEITA = 5 AND P.CD_COR_RECEITA = 5) THEN 'Venda Livre'\n");
                sql.append("      WHEN (P.CD_TP_RECEITA IN (3, 4, 5) AND P.CD_COR_RECEITA = 3) THEN 'Tarja Vermelha'\n");
                sql.append("      WHEN (P.CD_TP_RECEITA = 2 AND P.CD_COR_RECEITA = 1)\tOR\n");
                sql.append("           (P.CD_TP_RECEITA = 1 AND P.CD_COR_RECEITA = 4) THEN 'Tarja Preta'\n");
                sql.append("      ELSE 'Nao Definido' END\n");
            } else {
                sql.append(" CASE WHEN P.CONTROLE_SNGPC = 1 THEN\n");
                sql.append("      CASE WHEN P.CD_COR_RECEITA IN (3, 2) THEN 'Tarja Preta'\n");
                sql.append("           WHEN P.CD_COR_RECEITA IN (1, 0) THEN 'Tarja Vermelha'\n");
                sql.append("           ELSE 'Nao Definido' END\n");
                sql.append("      ELSE CASE WHEN P.Flag_direto_pdv = 1 THEN 'Farmacia' ELSE 'Venda Livre' END\n");
                sql.append(" END \n");
            }
            sql.append("       ELSE 'Vazio' \n");
            sql.append("       END AS controle_especial, \n");
            sql.append("       P.FLAG_PRODUTO_ETICO, \n");
            sql.append("       P.FLAG_PRODUTO_GENERICO, \n");
            sql.append("       P.FLAG_PRODUTO_SIMILAR, \n");
            sql.append("       P.ANTIBIOTICO, \n");
            sql.append("       P.FLAG_REQUER_RECEIT, \n");
            sql.append("       S.REGISTRO_MS, \n");
            sql.append("       LEFT(B.DS_PRINC_ATIVOS,100) AS DS_PRINC_ATIVOS, \n");
            sql.append("       T2.DS_ARV_MERC_CATEG as classe_teurapeutica, \n");
            sql.append("       P.FLAG_NAO_ENVIA_ECOMMERCE as BLOQUEADO \n");
            // Change tracking here follows EST_PROD only. An edit made only in a joined table,
            // such as EST_PROD_FABRIC, the classification tables or barcodes, does not bring a
            // product into this set.
            sql.append("FROM CHANGETABLE(CHANGES EST_PROD, ").append(changeTracking).append(") AS CT \n");
            sql.append("INNER JOIN EST_PROD P ON P.CD_PROD = CT.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
            sql.append("LEFT JOIN EST_PROD_FABRIC M ON P.CD_FABRIC = M.CD_FABRIC \n");
            sql.append("INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n");
            sql.append("INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
            sql.append("INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
            sql.append("INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
            sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
            sql.append("WHERE P.CD_PROD > ? \n");
            sql.append("  AND P.STS_PROD <> 1 \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("       SELECT * \n");
            sql.append("       FROM EST_PROD_CPL CPL \n");
            sql.append("       INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
            sql.append("       AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
            sql.append("       AND F.VALOR = '1' \n");
            sql.append("       AND F.CD_EMP = 1 \n");
            sql.append("       WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("       SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("       FROM est_prod_cd_barra BARRA \n");
            sql.append("       WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
            sql.append("GROUP BY p.CD_PROD, p.DS_PROD, p.GARANTIA_ECOMMERCE, M.CD_FABRIC, M.NM_FABRIC, categoria.ds_categ, categoria.cd_categ, \n");
            sql.append("         SUBCATEGORIA.CD_SUB_CATEG, SUBCATEGORIA.DS_SUB_CATEG, DEPARTAMENTO.CD_DPTO, DEPARTAMENTO.ds_DPTO, \n");
            sql.append("         p.dt_cad, p.ALTURA_ECOMMERCE, p.COMPRIMENTO_ECOMMERCE, p.LARGURA_ECOMMERCE, p.peso_ecommerce, \n");
            sql.append("         LINHA.CD_ARV_MERC_CLASSIFICACAO, p.CONTROLE_SNGPC, p.CD_COR_RECEITA, P.CD_TP_RECEITA, p.Flag_direto_pdv, \n");
            sql.append("         P.FLAG_PRODUTO_ETICO, p.FLAG_PRODUTO_GENERICO, p.cd_emp, p.DS_ECOMMERCE, P.FLAG_ENV_CORREIOS, \n");
            sql.append("         p.FLAG_PRODUTO_SIMILAR, p.ANTIBIOTICO, P.FLAG_REQUER_RECEIT, S.REGISTRO_MS, B.DS_PRINC_ATIVOS, \n");
            sql.append("         T2.DS_ARV_MERC_CATEG, P.FLAG_NAO_ENVIA_ECOMMERCE \n");
            sql.append("ORDER BY P.CD_PROD \n");
            return jdbcTemplate.query(sql.toString(), new Object[]{codigoProduto}, (rs, rowNum) -> new ProdutoExportacao(rs, true));
        }
        // Default EST_MC shape over the EST_PROD change set, with the same filters as the shape
        // above and false passed to the mapper.
        sql.append("SELECT TOP ").append(quantidade).append(" P.CD_PROD, \n");
        sql.append("       P.DS_PROD, \n");
        sql.append("       GARANTIA_ECOMMERCE AS GARANTIA_ECOMMERCE, \n");
        sql.append("       COALESCE(M.CD_MC, 0) AS CD_MC, \n");
        sql.append("       COALESCE(M.DS_MC, 'NAO DEFINIDO') AS DS_MC, \n");
        sql.append("       COALESCE(CATEGORIA.DS_CATEG, 'NAO DEFINIDO') AS DS_CATEGORIA, \n");
        sql.append("       COALESCE(CATEGORIA.CD_CATEG, 0) AS CD_CATEGORIA, \n");
        sql.append("       COALESCE(SUBCATEGORIA.CD_SUB_CATEG, 0) AS CD_SUBCATEGORIA, \n");
        sql.append("       COALESCE(SUBCATEGORIA.DS_SUB_CATEG, 'NAO DEFINIDO') AS DS_SUBCATEGORIA, \n");
        sql.append("       COALESCE(DEPARTAMENTO.CD_DPTO, 0) AS CD_DEPARTAMENTO, \n");
        sql.append("       COALESCE(DEPARTAMENTO.DS_DPTO, 'NAO DEFINIDO') as DS_DEPARTAMENTO, \n");
        sql.append("       NULL as TAGS,\n");
        sql.append("       NULL as FLAGS,\n");
        sql.append("       NULL as ATRIBUTOS,\n");
        sql.append("       (SELECT TOP 1 BARRA.cd_barra \n");
        sql.append("        FROM est_prod_cd_barra BARRA \n");
        sql.append("        WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) AS CODIGO_DE_BARRAS, \n");
        sql.append("       P.DT_CAD, \n");
        sql.append("       P.FLAG_ENV_CORREIOS, \n");
        sql.append("       P.ALTURA_ECOMMERCE, \n");
        sql.append("       P.COMPRIMENTO_ECOMMERCE, \n");
        sql.append("       P.LARGURA_ECOMMERCE, \n");
        sql.append("       P.PESO_ECOMMERCE, \n");
        sql.append("       P.DS_ECOMMERCE, \n");
        sql.append("       CASE WHEN LINHA.CD_ARV_MERC_CLASSIFICACAO = 1 THEN \n");
        if (utilizaControleEspecialReceita) {
            sql.append(" CASE WHEN (P.CD_TP_RECEITA = 0 AND P.CD_COR_RECEITA = 0) OR\n");
            sql.append("           (P.CD_TP_RECEITA = 5 AND P.CD_COR_RECEITA = 5) THEN 'Venda Livre'\n");
            sql.append("      WHEN (P.CD_TP_RECEITA IN (3, 4, 5) AND P.CD_COR_RECEITA = 3) THEN 'Tarja Vermelha'\n");
            sql.append("      WHEN (P.CD_TP_RECEITA = 2 AND P.CD_COR_RECEITA = 1)\tOR\n");
            sql.append("           (P.CD_TP_RECEITA = 1 AND P.CD_COR_RECEITA = 4) THEN 'Tarja Preta'\n");
            sql.append("      ELSE 'Nao Definido' END\n");
        } else {
            sql.append(" CASE WHEN P.CONTROLE_SNGPC = 1 THEN\n");
            sql.append("      CASE WHEN P.CD_COR_RECEITA IN (3, 2) THEN 'Tarja Preta'\n");
            sql.append("           WHEN P.CD_COR_RECEITA IN (1, 0) THEN 'Tarja Vermelha'\n");
            sql.append("           ELSE 'Nao Definido' END\n");
            sql.append("      ELSE CASE WHEN P.Flag_direto_pdv = 1 THEN 'Farmacia' ELSE 'Venda Livre' END\n");
            sql.append(" END \n");
        }
        sql.append("        ELSE 'Vazio' \n");
        sql.append("        END AS controle_especial, \n");
        sql.append("       P.FLAG_PRODUTO_ETICO, \n");
        sql.append("       P.FLAG_PRODUTO_GENERICO, \n");
        sql.append("       P.FLAG_PRODUTO_SIMILAR, \n");
        sql.append("       P.ANTIBIOTICO, \n");
        sql.append("       P.FLAG_REQUER_RECEIT, \n");
        sql.append("       S.REGISTRO_MS, \n");
        sql.append("       LEFT(B.DS_PRINC_ATIVOS, 100) AS DS_PRINC_ATIVOS, \n");
        sql.append("       T2.DS_ARV_MERC_CATEG as classe_teurapeutica, \n");
        sql.append("       P.FLAG_NAO_ENVIA_ECOMMERCE as BLOQUEADO \n");
        sql.append(" FROM CHANGETABLE(CHANGES EST_PROD, ").append(changeTracking).append(") AS CT \n");
        sql.append(" INNER JOIN EST_PROD P ON P.CD_PROD = CT.CD_PROD \n");
        sql.append(" LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
        sql.append(" LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
        sql.append(" LEFT JOIN EST_MC M ON P.CD_MC = M.CD_MC \n");
        sql.append(" INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n");
        sql.append(" INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
        sql.append(" INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
        sql.append(" INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
        sql.append(" LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
        sql.append(" LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
        sql.append(" LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
        sql.append(" LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
        sql.append(" LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
        sql.append(" WHERE P.CD_PROD > ? \n");
        sql.append("  AND P.STS_PROD <> 1 \n");
        sql.append("  AND EXISTS ( \n");
        sql.append("      SELECT * FROM EST_PROD_CPL CPL \n");
        sql.append("      INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
        sql.append("      AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
        sql.append("      AND F.VALOR = '1' AND F.CD_EMP = 1 \n");
        sql.append("      WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
        sql.append("  AND EXISTS ( \n");
        sql.append("      SELECT TOP 1 BARRA.cd_barra FROM est_prod_cd_barra BARRA \n");
        sql.append("      WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
        sql.append(" GROUP BY p.CD_PROD, p.DS_PROD, p.GARANTIA_ECOMMERCE, M.CD_MC, M.DS_MC, categoria.ds_categ, categoria.cd_categ, \n");
        sql.append("         SUBCATEGORIA.CD_SUB_CATEG, SUBCATEGORIA.DS_SUB_CATEG, DEPARTAMENTO.CD_DPTO, DEPARTAMENTO.ds_DPTO, \n");
        sql.append("         p.dt_cad, p.ALTURA_ECOMMERCE, p.COMPRIMENTO_ECOMMERCE, p.LARGURA_ECOMMERCE, p.peso_ecommerce, \n");
        sql.append("         LINHA.CD_ARV_MERC_CLASSIFICACAO, p.CONTROLE_SNGPC, p.CD_COR_RECEITA, p.CD_TP_RECEITA, p.Flag_direto_pdv, \n");
        sql.append("         P.FLAG_PRODUTO_ETICO, p.FLAG_PRODUTO_GENERICO, p.cd_emp, p.DS_ECOMMERCE, P.FLAG_ENV_CORREIOS, \n");
        sql.append("         p.FLAG_PRODUTO_SIMILAR, p.ANTIBIOTICO, P.FLAG_REQUER_RECEIT, S.REGISTRO_MS, B.DS_PRINC_ATIVOS, \n");
        sql.append("         T2.DS_ARV_MERC_CATEG, P.FLAG_NAO_ENVIA_ECOMMERCE \n");
        sql.append(" ORDER BY P.CD_PROD\n");
        return jdbcTemplate.query(sql.toString(), new Object[]{codigoProduto}, (rs, rowNum) -> new ProdutoExportacao(rs, false));
    }

    /**
     * Resolves a barcode string to a product code, using only rows where EAN_CAIXA_FECHADA and
     * NAO_EXPORTAR are both 0. Rows with NULL in either column fail the = 0 test, unlike the
     * ISNULL check in the queries above, which also reads a different column. A null sku matches
     * nothing, because CD_BARRA = NULL is never true.
     */
    public Integer getCodigoProdutoPorCodigoBarras(String sku) {
        try {
            return jdbcTemplate.queryForObject("SELECT TOP 1 CD_PROD FROM EST_PROD_CD_BARRA WHERE CD_BARRA = ? AND EAN_CAIXA_FECHADA = 0 AND NAO_EXPORTAR = 0", new Object[]{sku}, Integer.class);
        } catch (EmptyResultDataAccessException ignored) {
            // A barcode with no qualifying row gives null instead of an exception, so callers must
            // handle a null code.
            return null;
        }
    }

    /**
     * Returns DS_PROD for a product code. Unlike the barcode lookup, nothing is caught here: an
     * unknown or null code makes queryForObject throw EmptyResultDataAccessException, and more
     * than one matching row makes it throw IncorrectResultSizeDataAccessException.
     */
    public String getDescricaoProdutoPorCodigoProduto(Integer codigoProduto) {
        return jdbcTemplate.queryForObject("SELECT DS_PROD FROM EST_PROD WHERE CD_PROD = ?", new Object[]{codigoProduto}, String.class);
    }

    /**
     * Counts the distinct products in the change set after version ultimoChangeTracking, using the
     * same ATIVO-driven choice of source, joins and filters as the change-tracking getProdutos,
     * but without the CD_PROD lower bound, the TOP limit or the ordering. No receipt flag is
     * taken, because that flag only changes a selected expression. Example: if 120 products
     * qualify, the result is 120, and batching that overload with quantidade 50 takes three calls
     * returning 50, 50 and 20 rows.
     */
    public Integer countProdutos(int ultimoChangeTracking, boolean usaTabelaFabricante) {
        boolean linxIOAtivo = jdbcTemplate.queryForObject("SELECT io.ATIVO FROM LINX_IO_CONFIG io", boolean.class);
        StringBuilder sql = new StringBuilder();
        if (linxIOAtivo) {
            // COUNT(DISTINCT) counts each product once even when the LEFT joins repeat it. The
            // LEFT joins never remove rows, so only the INNER joins and the WHERE tests decide the
            // total.
            sql.append("SELECT COUNT(DISTINCT P.CD_PROD) \n");
            sql.append("FROM CHANGETABLE(CHANGES LINX_IO_PROD, ").append(ultimoChangeTracking).append(") AS CT \n");
            sql.append("INNER JOIN LINX_IO_PROD P ON P.CD_PROD = CT.CD_PROD \n");
            sql.append("INNER JOIN EST_PROD PE ON PE.CD_PROD = CT.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
            sql.append("LEFT JOIN LINX_IO_MARCA M ON P.CD_MC = M.CD_MC \n");
            sql.append("INNER JOIN LINX_IO_CLASS CLAS ON P.CD_CLASS = CLAS.CD_CLASS \n");
            sql.append("INNER JOIN LINX_IO_CATEG CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
            sql.append("INNER JOIN LINX_IO_DPTO DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
            sql.append("INNER JOIN LINX_IO_SUB_CATEG SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
            sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
            // No product-level STS_PROD test in this branch, which matches the LINX_IO_PROD shape
            // of getProdutos.
            sql.append("WHERE EXISTS ( \n");
            sql.append("      SELECT * FROM EST_PROD_CPL CPL \n");
            sql.append("      INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
            sql.append("      AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
            sql.append("      AND F.VALOR = '1' \n");
            sql.append("      AND F.CD_EMP = 1 \n");
            sql.append("      WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("      FROM est_prod_cd_barra BARRA \n");
            sql.append("      WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
        }else if (usaTabelaFabricante) {
            sql.append("SELECT COUNT(DISTINCT P.CD_PROD) \n");
            sql.append("FROM CHANGETABLE(CHANGES EST_PROD, ").append(ultimoChangeTracking).append(") AS CT \n");
            sql.append("INNER JOIN EST_PROD P ON P.CD_PROD = CT.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
            sql.append("LEFT JOIN EST_PROD_FABRIC M ON P.CD_FABRIC = M.CD_FABRIC \n");
            sql.append("INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n");
            sql.append("INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
            sql.append("INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
            sql.append("INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
            sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
            // The EST_PROD branches add the product-level STS_PROD <> 1 test, which also matches
            // getProdutos, so the count stays in step with the rows that overload returns.
            sql.append("WHERE P.STS_PROD <> 1 \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("       SELECT * \n");
            sql.append("       FROM EST_PROD_CPL CPL \n");
            sql.append("       INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
            sql.append("       AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
            sql.append("       AND F.VALOR = '1' \n");
            sql.append("       AND F.CD_EMP = 1 \n");
            sql.append("       WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("       SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("       FROM est_prod_cd_barra BARRA \n");
            sql.append("       WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
        }else {
            sql.append("SELECT COUNT(DISTINCT P.CD_PROD) \n");
            sql.append("FROM CHANGETABLE(CHANGES EST_PROD, ").append(ultimoChangeTracking).append(") AS CT \n");
            sql.append("INNER JOIN EST_PROD P ON P.CD_PROD = CT.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA TP ON P.CD_EMP = TP.CD_EMP AND P.CD_PROD = TP.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_LINHA LINHA ON TP.CD_EMP = LINHA.CD_EMP AND TP.CD_ARV_MERC_LINHA = LINHA.CD_ARV_MERC_LINHA \n");
            sql.append("LEFT JOIN EST_MC M ON P.CD_MC = M.CD_MC \n");
            sql.append("INNER JOIN EST_PROD_CLAS_ECOMMERCE CLAS ON P.CD_CTR_CLAS_ECOMMERCE = CLAS.CD_CTR_CLAS_ECOMMERCE \n");
            sql.append("INNER JOIN EST_PROD_CATEGORIA_ECOMMERCE CATEGORIA ON CLAS.CD_CATEG = CATEGORIA.CD_CATEG \n");
            sql.append("INNER JOIN EST_PROD_DEPARTAMENTO_ECOMMERCE DEPARTAMENTO ON CLAS.CD_DPTO = DEPARTAMENTO.CD_DPTO \n");
            sql.append("INNER JOIN EST_PROD_SUB_CATEGORIA_ECOMMERCE SUBCATEGORIA ON CLAS.CD_SUB_CATEG = SUBCATEGORIA.CD_SUB_CATEG \n");
            sql.append("LEFT JOIN EST_PROD_EST_SNGPC S ON S.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS_EST_PROD A ON A.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_PROD_PRINC_ATIVOS B ON B.CD_PRINC_ATIVOS = A.CD_PRINC_ATIVOS \n");
            sql.append("LEFT JOIN EST_PROD_EST_ARV_MERCADOLOGICA T ON T.CD_PROD = P.CD_PROD \n");
            sql.append("LEFT JOIN EST_ARV_MERC_CATEGORIA T2 ON T2.CD_ARV_MERC_CATEG = T.CD_ARV_MERC_CATEG \n");
            sql.append("WHERE P.STS_PROD <> 1 \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT * \n");
            sql.append("      FROM EST_PROD_CPL CPL \n");
            sql.append("      INNER JOIN PRC_FILIAL_CONFIG F ON F.CD_FILIAL = CPL.CD_FILIAL \n");
            sql.append("      AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO' \n");
            sql.append("      AND F.VALOR = '1' \n");
            sql.append("      AND F.CD_EMP = 1 \n");
            sql.append("      WHERE CPL.CD_PROD = P.CD_PROD AND CPL.STS_PROD <> 1) \n");
            sql.append("  AND EXISTS ( \n");
            sql.append("      SELECT TOP 1 BARRA.cd_barra \n");
            sql.append("      FROM est_prod_cd_barra BARRA \n");
            sql.append("      WHERE BARRA.cd_prod = P.cd_prod and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS, 0) = 0) \n");
        }
        // A COUNT query always returns exactly one row, so the empty-result exception cannot occur
        // here; when nothing qualifies, the result is 0.
        return jdbcTemplate.queryForObject(sql.toString(), Integer.class);
    }

}
