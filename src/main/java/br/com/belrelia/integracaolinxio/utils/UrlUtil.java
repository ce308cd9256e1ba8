/*
 * URL helpers for the links the Televendas API answers.
 */
package br.com.belrelia.integracaolinxio.utils;

public class UrlUtil {

	/**
	 * A link relative to the API (one that does not start with a scheme) is joined to the API's
	 * base URL with a single slash between them; an absolute link or null is returned unchanged.
	 */
	public static String ajustarUrl(String urlBase, String url) {
		if (url == null || url.isEmpty() || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			return url;
		}
		String base = urlBase.endsWith("/") ? urlBase.substring(0, urlBase.length() - 1) : urlBase;
		return base + (url.startsWith("/") ? url : "/" + url);
	}
}
