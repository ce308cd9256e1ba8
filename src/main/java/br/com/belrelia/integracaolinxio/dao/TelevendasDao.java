/*
 * Runs single-value lookups for the order flow: the current integration status of an order, a
 * customer code by CPF, and a product's description and barcode. Each one uses queryForObject,
 * which throws EmptyResultDataAccessException when no row matches. Only getEanPorCodigo turns that
 * into a BadProdutoException.
 */
package br.com.belrelia.integracaolinxio.dao;

import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class TelevendasDao extends DaoPadrao {

    public TelevendasDao(JdbcTemplate jdbcTemplate) {
        super(jdbcTemplate);
    }

    /**
     * Reads the status of the integration row whose CODIGO_TELEVENDAS matches cdPedido.
     */
    public String retornaStatusAtual(Integer cdPedido) {
    	String sql = "SELECT STATUS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE CODIGO_TELEVENDAS = ?";
    	return jdbcTemplate.queryForObject(sql, new Object[]{cdPedido}, (rs, rowNum) -> 
    		 rs.getString("STATUS")
    	);
    }

    public Integer getCodigoClientePorCpf(String cpf) {
    	// When several customers share a CPF, ORDER BY CD_CLI DESC with TOP 1 returns the highest
    	// customer code.
    	String sql = "SELECT TOP 1 CD_CLI FROM RC_CLI WHERE CGC_CPF = ? ORDER BY CD_CLI DESC;";
    	return jdbcTemplate.queryForObject(sql, new Object[]{cpf}, Integer.class);
    }

    public String getDescricaoProdutoPorCodigo(Integer codigoProduto) {
    	String sql = "SELECT DS_PROD FROM EST_PROD WHERE CD_PROD = ?";
    	return jdbcTemplate.queryForObject(sql, new Object[]{codigoProduto}, String.class);
    }
    
    public String getEanPorCodigo(Integer codigoProduto) throws BadProdutoException {
    	try {
    	    String sql = "SELECT TOP 1 CD_BARRA FROM EST_PROD_CD_BARRA WHERE CD_PROD = ?";
    		return jdbcTemplate.queryForObject(sql, new Object[]{codigoProduto}, String.class);
    	} catch(EmptyResultDataAccessException erdae) {
    		throw new BadProdutoException("O produto " + codigoProduto + " não tem cadastro de código de barras no ERP");
    	}
    }

}
