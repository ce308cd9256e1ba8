/*
 * Text helpers for the values sent to the Televendas API.
 */
package br.com.belrelia.integracaolinxio.utils;

public class StringUtil {

	/**
	 * Cuts the text to at most tamanhoMaximo characters; null stays null.
	 */
	public static String limitarString(String texto, int tamanhoMaximo) {
		if (texto == null || texto.length() <= tamanhoMaximo) {
			return texto;
		}
		return texto.substring(0, tamanhoMaximo);
	}
}
