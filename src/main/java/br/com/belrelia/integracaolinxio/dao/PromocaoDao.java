/*
 * Tracks pending tabloid promotions in INTEGRADOR_LINX_PROMOCOES and loads their prices.
 * consultarPromocoesPendentes returns STATUS 0 rows for a sales channel, joined to
 * EST_PROD_TABLOIDE for description and dates. getPrecosPorProduto loads price rows for one
 * tabloid in one branch. updateStatusPendencia and updateRetornoPromocao write the outcome back by
 * CD_CTR, and any non-zero STATUS takes a row out of the pending query.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.model.PromocaoPendente;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class PromocaoDao extends DaoPadrao {

	public PromocaoDao(JdbcTemplate jdbcTemplate) {
		super(jdbcTemplate);
	}

	/**
	 * Returns pending rows for canalVenda ordered by CD_CTR; an empty list means nothing is
	 * pending. Any failure, mapping included, is rethrown as a checked Exception with a fixed
	 * message prefix and the original as cause.
	 */
	public List<PromocaoPendente> consultarPromocoesPendentes(int canalVenda) throws Exception {
	    try {
	        String sql = "SELECT\n"
	                + "    PROMO.CD_CTR,\n"
	                + "    PROMO.CD_TABLOIDE,\n"
	                + "    PROMO.CD_FILIAL,\n"
	                + "    TABLOIDE.DS_DESCRICAO,\n"
	                + "    TABLOIDE.DT_INICIO,\n"
	                + "    TABLOIDE.DT_FIM\n"
	                + "FROM\n"
	                + "    INTEGRADOR_LINX_PROMOCOES  PROMO\n"
	                + "INNER JOIN EST_PROD_TABLOIDE TABLOIDE ON\n"
	                + "    PROMO.CD_TABLOIDE = TABLOIDE.CD_TABLOIDE\n"
	                + "WHERE\n"
	                + "    STATUS = 0\n"
	                + "    AND CANAL_VENDA = ?\n"
	                + "ORDER BY\n"
	                + "    CD_CTR";

	        return jdbcTemplate.query(
	            sql,
	            (PreparedStatement ps) -> {
	                // Binds the channel to the single placeholder; the dates are then read with
	                // getDate as java.sql.Date values.
	                ps.setInt(1, canalVenda);
	            },
	            (ResultSet rs, int rowNum) -> new PromocaoPendente(
	                rs.getLong("CD_CTR"),
	                rs.getInt("CD_TABLOIDE"),
	                rs.getInt("CD_FILIAL"),
	                rs.getString("DS_DESCRICAO"),
	                rs.getDate("DT_INICIO"),
	                rs.getDate("DT_FIM")
	            )
	        );
	    } catch (Exception e) {
	        throw new Exception("Erro ao buscar promoções pendentes: " + e.getMessage(), e);
	    }
	}


	/**
	 * The first argument is bound to TABLOIDE.CD_TABLOIDE and the second to PRECO.CD_FILIAL, and
	 * VLR_OFERTA is the item's VLR_GRP_PROD. Rows appear only when the branch is enabled in
	 * PRC_FILIAL_CONFIG for company 1 and the tabloid is current for the sales channel. Inner
	 * joins drop products without a tabloid item. There is no VLR_TABELA > 0 filter, and rows are
	 * sorted by the item's VLR_VISTA ascending.
	 */
	public List<PrecoExportacao> getPrecosPorProduto(int codigoProdutoAlterado, int codigoFilial) {

		return jdbcTemplate
				.query("SELECT    PRECO.VLR_TABELA,"
						+ "    TABLOIDE_ITEM.VLR_GRP_PROD as VLR_OFERTA, "
						+ "    PRECO.CD_PROD,"
						+ "    ("
						+ "    SELECT"
						+ "       TOP 1 BARRA.cd_barra"
						+ "    FROM"
						+ "       est_prod_cd_barra BARRA"
						+ "    WHERE"
						+ "       BARRA.cd_prod = P.cd_prod"
						+ "       and ISNULL(BARRA.FLAG_NAO_EXPORTAR_ARQUIVO_TERCEIROS,0) = 0"
						+ "       and ISNULL(BARRA.FLAG_PRE_VENCIDOS, 0) = 0) AS CODIGO_DE_BARRAS,"
						+ "    PRECO.CD_FILIAL,"
						+ "    TABLOIDE.DT_INICIO AS DT_INI,"
						+ "    TABLOIDE.DT_FIM"
						+ " FROM"
						+ "    EST_PROD_PRECO PRECO"
						+ " INNER JOIN EST_PROD_CPL CPL ON"
						+ "    PRECO.CD_PROD = CPL.CD_PROD"
						+ "    AND CPL.CD_FILIAL = PRECO.CD_FILIAL"
						+ " INNER JOIN EST_PROD P ON"
						+ "    P.CD_PROD = PRECO.CD_PROD"
						+ " INNER JOIN PRC_FILIAL_CONFIG F ON"
						+ "    F.CD_FILIAL = PRECO.CD_FILIAL"
						+ "    AND F.CD_CHAVE = 'FILIAL_ECOMMERCE_FAST_LINX_IO'"
						+ "    AND F.VALOR = '1'"
						+ "    AND F.CD_EMP = 1"
						+ " INNER JOIN EST_PROD_TABLOIDE_FILIAL TABLOIDE_FILIAL ON"
						+ "    PRECO.CD_EMP = TABLOIDE_FILIAL.CD_EMP "
						+ "    AND PRECO.CD_FILIAL = TABLOIDE_FILIAL.CD_FILIAL "
						+ " INNER JOIN EST_PROD_TABLOIDE_CPL TABLOIDE_ITEM ON"
						+ "    TABLOIDE_FILIAL.CD_EMP = TABLOIDE_ITEM.CD_EMP "
						+ "    AND PRECO.CD_PROD = TABLOIDE_ITEM.CD_PROD "
						+ "    AND TABLOIDE_FILIAL.CD_TABLOIDE = TABLOIDE_ITEM.CD_TABLOIDE"
						+ " INNER JOIN EST_PROD_TABLOIDE TABLOIDE ON"
						+ "    TABLOIDE_FILIAL.CD_EMP = TABLOIDE.CD_EMP "
						+ "    AND TABLOIDE_FILIAL.CD_TABLOIDE = TABLOIDE.CD_TABLOIDE "
						+ " WHERE"
						+ "    TABLOIDE.CD_TABLOIDE = ?"
						+ "    AND PRECO.CD_FILIAL = ?"
						+ "    AND P.STS_PROD <> 1"
						+ "    AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0"
						+ "    AND TABLOIDE.FLAG_VIGENCIA <> 2"
						+ "    AND TABLOIDE.FLAG_CANAL_VENDA = 2"
						+ "    AND TABLOIDE.DT_INICIO <= GETDATE()"
						+ "    AND TABLOIDE.DT_FIM >= CAST(GETDATE() AS DATE) order by TABLOIDE_ITEM.VLR_VISTA asc",
						new Object[] { codigoProdutoAlterado,codigoFilial }, 
						(rs, rowNum) -> new PrecoExportacao(rs, false)
						);
	}


	/**
	 * Sets STATUS on one control row. If no row has that CD_CTR, nothing changes and no error is
	 * raised.
	 */
	public void updateStatusPendencia(long cdCtr, int status) {
		jdbcTemplate.update(
	            "UPDATE INTEGRADOR_LINX_PROMOCOES "
	            + "SET  STATUS = ? "
	            + "WHERE CD_CTR = ?",
	            status,
	            cdCtr
	        );		
	}

	/**
	 * In one UPDATE keyed by promocao.getCdCtr(), copies the promotion's dates and description
	 * back and stamps DATA_ENVIO with the JVM's current local time. It also stores both JSON
	 * bodies and sets STATUS. Argument order must match the placeholders, with CD_CTR last.
	 */
	public void updateRetornoPromocao(PromocaoPendente promocao,int status, String jsonEnviado, String jsonRecebido) {		
		jdbcTemplate.update(
	            "UPDATE INTEGRADOR_LINX_PROMOCOES "
	            + "SET  DT_INICIO=?, "
	            + " DT_FIM=?, "
	            + " DS_DESCRICAO=?, "
	            +  " DATA_ENVIO=?, "
	            + " JSON_ENVIADO=?, "
	            + " JSON_RECEBIDO=?, "
	            + " STATUS = ? "
	            + "WHERE CD_CTR = ?",
	            promocao.getDtInicio(),
	            promocao.getDtFim(), 
	            promocao.getDescricao(),
	            Timestamp.valueOf(LocalDateTime.now()),
	            jsonEnviado,
	            jsonRecebido,
	            status,
	            promocao.getCdCtr()
	        );

	}	
}
