/*
 * Holds a SQL condition fragment on alias P for filtering product rows.
 */
package br.com.belrelia.integracaolinxio.utils;

public class Filtro {

	public static final String PRODUTO = "P.STS_PROD <> 1 AND P.FLAG_NAO_ENVIA_ECOMMERCE = 0";

}
