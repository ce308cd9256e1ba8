/*
 * STAND-IN for the PluggTo marketplace API (the outside service at urlPluggTo), in memory. It
 * serves what PluggToTokenService and PluggToApiService call: POST /oauth/token (password grant
 * with the tenant's client id/secret and API user/secret), GET /invoices?created=&nfe_serie=&next=
 * and GET /orders?status=…&next=, answered 50 at a time from the invoices and orders it holds.
 * Invoices and orders are loaded, as the marketplace would create them, through
 *   POST /stub/invoices  (one invoice object or an array of them, PluggTo's invoice fields)
 *   POST /stub/orders    (one order object or an array of them, PluggTo's order fields)
 */
package stubs.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.Headers;

public class ServidorPluggTo extends ServidorJson {

	private static final int TAMANHO_PAGINA = 50;

	private final Set<String> credenciais;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final List<JSONObject> notas = new ArrayList<>();
	private final List<JSONObject> pedidos = new ArrayList<>();

	/** @param credenciais accepted logins, each "clientId:clientSecret:apiUser:apiSecret" */
	public ServidorPluggTo(Set<String> credenciais) {
		this.credenciais = credenciais;
	}

	@Override
	protected synchronized Resposta tratar(String metodo, String caminho, Map<String, List<String>> consulta, Headers cabecalhos, String corpo) {
		if (caminho.equals("/oauth/token") && metodo.equals("POST")) {
			Map<String, List<String>> form = consulta(corpo);
			String login = primeiro(form, "client_id") + ":" + primeiro(form, "client_secret") + ":" + primeiro(form, "username") + ":" + primeiro(form, "password");
			if (!"password".equals(primeiro(form, "grant_type")) || !credenciais.contains(login)) {
				return new Resposta(401, new JSONObject().put("error", "invalid_client"));
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return new Resposta(200, new JSONObject().put("access_token", token).put("token_type", "bearer"));
		}
		if (caminho.startsWith("/stub/") && metodo.equals("POST")) {
			Object recebido = new JSONTokener(corpo).nextValue();
			JSONArray lista = recebido instanceof JSONArray ? (JSONArray) recebido : new JSONArray().put(recebido);
			for (int i = 0; i < lista.length(); i++) {
				JSONObject objeto = lista.getJSONObject(i);
				(caminho.equals("/stub/invoices") ? notas : pedidos).add(objeto.has("id") ? objeto : objeto.put("id", UUID.randomUUID().toString()));
			}
			return new Resposta(201, new JSONObject().put("total", lista.length()));
		}
		String autorizacao = cabecalhos.getFirst("Authorization");
		if (autorizacao == null || !tokens.contains(autorizacao.replace("Bearer ", ""))) {
			return new Resposta(401, new JSONObject().put("details", "token expired or invalid"));
		}
		if (caminho.equals("/invoices") && metodo.equals("GET")) {
			List<JSONObject> encontradas = new ArrayList<>();
			for (JSONObject nota : notas) {
				if (nota.optString("created").startsWith(primeiro(consulta, "created")) && nota.optString("nfe_serie").equals(primeiro(consulta, "nfe_serie"))) {
					encontradas.add(nota);
				}
			}
			int inicio = primeiro(consulta, "next") == null ? 0 : Integer.parseInt(primeiro(consulta, "next"));
			JSONObject resposta = pagina(encontradas, inicio, "Invoice");
			if (inicio + TAMANHO_PAGINA < encontradas.size()) {
				resposta.put("hash_next", String.valueOf(inicio + TAMANHO_PAGINA));
			}
			return new Resposta(200, resposta);
		}
		if (caminho.equals("/orders") && metodo.equals("GET")) {
			List<String> status = consulta.getOrDefault("status", new ArrayList<>());
			List<JSONObject> encontrados = new ArrayList<>();
			boolean depoisDoCursor = primeiro(consulta, "next") == null;
			for (JSONObject pedido : pedidos) {
				if (depoisDoCursor && status.contains(pedido.optString("status"))) {
					encontrados.add(pedido);
				}
				depoisDoCursor = depoisDoCursor || pedido.getString("id").equals(primeiro(consulta, "next"));
			}
			return new Resposta(200, pagina(encontrados, 0, "Order"));
		}
		return new Resposta(404, new JSONObject().put("details", "route not found"));
	}

	private static JSONObject pagina(List<JSONObject> lista, int inicio, String envelope) {
		JSONArray resultado = new JSONArray();
		for (int i = inicio; i < Math.min(lista.size(), inicio + TAMANHO_PAGINA); i++) {
			resultado.put(new JSONObject().put(envelope, lista.get(i)));
		}
		return new JSONObject().put("total", lista.size()).put("showing", resultado.length()).put("result", resultado);
	}
}
