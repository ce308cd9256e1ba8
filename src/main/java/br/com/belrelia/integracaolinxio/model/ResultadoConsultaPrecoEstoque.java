/*
 * Product and branch code pair read from the CD_PROD and CD_FILIAL columns of the current
 * ResultSet row.
 */
package br.com.belrelia.integracaolinxio.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultadoConsultaPrecoEstoque {
	
	private Integer codigoProduto;
	private Integer codigoFilial;
	
	public ResultadoConsultaPrecoEstoque(ResultSet rs) throws SQLException
	{
		// getInt yields 0 for SQL NULL, so either code reads as 0 rather than null when the column
		// is empty.
		this.setCodigoProduto(rs.getInt("CD_PROD"));
		this.setCodigoFilial(rs.getInt("CD_FILIAL"));
	}

	public Integer getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(Integer codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public Integer getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(Integer codigoFilial) {
		this.codigoFilial = codigoFilial;
	}
}
