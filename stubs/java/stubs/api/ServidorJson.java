/*
 * STAND-IN support: the small HTTP server (JDK com.sun.net.httpserver) under the local replacements
 * of the LinxIO, PluggTo and Televendas APIs. Each subclass answers its routes in
 * tratar(metodo, caminho, consulta, cabecalhos, corpo) and keeps its state in memory.
 */
package stubs.api;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public abstract class ServidorJson {

	/** Answer of a route: HTTP status and JSON (or text) body. */
	public static class Resposta {
		final int status;
		final String corpo;

		public Resposta(int status, Object corpo) {
			this.status = status;
			this.corpo = String.valueOf(corpo);
		}
	}

	private HttpServer servidor;

	protected abstract Resposta tratar(String metodo, String caminho, Map<String, List<String>> consulta, Headers cabecalhos, String corpo) throws Exception;

	/** Starts listening on localhost at the given port (0 picks a free one) and returns the port. */
	public int iniciar(int porta) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
		return servidor.getAddress().getPort();
	}

	private void atender(HttpExchange troca) throws IOException {
		Resposta resposta;
		try {
			String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			resposta = tratar(troca.getRequestMethod(), troca.getRequestURI().getPath(), consulta(troca.getRequestURI().getRawQuery()), troca.getRequestHeaders(), corpo);
		} catch (Exception e) {
			resposta = new Resposta(400, "{\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
		}
		byte[] bytes = resposta.corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		troca.sendResponseHeaders(resposta.status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	/** Parses a query string or a form body; a repeated key keeps every value. */
	public static Map<String, List<String>> consulta(String texto) {
		Map<String, List<String>> valores = new LinkedHashMap<>();
		if (texto != null && !texto.isEmpty()) {
			for (String par : texto.split("&")) {
				String[] partes = par.split("=", 2);
				valores.computeIfAbsent(URLDecoder.decode(partes[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
						.add(partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
			}
		}
		return valores;
	}

	protected static String primeiro(Map<String, List<String>> valores, String chave) {
		List<String> lista = valores.get(chave);
		return lista == null || lista.isEmpty() ? null : lista.get(0);
	}
}
