/*
 * STAND-IN for the LinxIO message API (the outside service at urlLinxIO), in memory. It serves
 * what LinxIOTokenService and LinxIOApiService call: POST /token; the queues of an application
 * (subscribe, list with message counts); publishing to a topic, which delivers the message to every
 * queue subscribed to that topic from that producer (or "*"); consuming with a visibility timeout
 * and a fresh receiptId; changing visibility (PUT) and acknowledging (DELETE) with that receiptId.
 * Every application also has its own feedback queue from any producer ("*"); a feedback message
 * is kept under the id of the message it refers to (referenceMessageId) and reaches the "*" queue of that message's producer only.
 * Routes under /stub/ stand for the e-commerce side and carry no token:
 *   POST /stub/applications/{producer}/topics/{topic}/messages  publish a message as the e-commerce
 *   GET  /stub/topics/{topic}/messages                          what was published on a topic
 *   GET  /stub/acks                                             the acknowledgements received
 */
package stubs.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.Headers;

public class ServidorLinxIO extends ServidorJson {

	private static class Fila {
		String queueId = UUID.randomUUID().toString();
		String consumidor;
		String topico;
		String produtor;
		List<Mensagem> mensagens = new ArrayList<>();
	}

	private static class Mensagem {
		String messageId;
		Object corpo;
		String receiptId;
		long visivelEm;
	}

	private final Map<String, String> senhasPorUsuario;
	private final Map<String, String> usuariosPorToken = new ConcurrentHashMap<>();
	private final Map<String, Fila> filas = new LinkedHashMap<>();
	private final Map<String, JSONArray> publicadas = new LinkedHashMap<>();
	private final JSONArray acks = new JSONArray();
	private final Map<String, String> produtorPorMensagem = new ConcurrentHashMap<>();

	/** @param senhasPorUsuario the LinxIO users (the tenants' usernameAuth) and their passwords */
	public ServidorLinxIO(Map<String, String> senhasPorUsuario) {
		this.senhasPorUsuario = senhasPorUsuario;
	}

	@Override
	protected synchronized Resposta tratar(String metodo, String caminho, Map<String, List<String>> consulta, Headers cabecalhos, String corpo) {
		String[] p = caminho.substring(1).split("/");
		if (caminho.equals("/token") && metodo.equals("POST")) {
			JSONObject login = new JSONObject(corpo);
			if (!login.optString("password").equals(senhasPorUsuario.get(login.optString("username")))) {
				return new Resposta(401, new JSONObject().put("message", "invalid username or password"));
			}
			String token = UUID.randomUUID().toString();
			usuariosPorToken.put(token, login.getString("username"));
			return new Resposta(200, new JSONObject().put("accessToken", token));
		}
		if (p[0].equals("stub")) {
			return tratarEcommerce(metodo, p, corpo);
		}
		String autorizacao = cabecalhos.getFirst("Authorization");
		if (autorizacao == null || !usuariosPorToken.containsKey(autorizacao.replace("Bearer ", ""))) {
			return new Resposta(401, new JSONObject().put("message", "unauthorized"));
		}
		if (p.length == 3 && p[0].equals("applications") && p[2].equals("queues")) {
			return metodo.equals("POST") ? subscrever(p[1], new JSONObject(corpo)) : listarFilas(p[1]);
		}
		if (p.length == 5 && p[0].equals("applications") && p[2].equals("topics") && p[4].equals("messages") && metodo.equals("POST")) {
			return new Resposta(201, new JSONObject().put("messageId", publicar(p[1], p[3], new JSONTokener(corpo).nextValue())));
		}
		if (p.length >= 7 && p[0].equals("applications") && p[2].equals("topics") && p[4].equals("queues") && p[6].equals("messages")) {
			Fila fila = filas.get(p[5]);
			if (fila == null || !fila.consumidor.equals(p[1]) || !fila.topico.equals(p[3])) {
				return new Resposta(404, new JSONObject().put("message", "queue not found"));
			}
			if (p.length == 7 && metodo.equals("GET")) {
				return consumir(fila, Integer.parseInt(primeiro(consulta, "visibilityTimeout")));
			}
			if (p.length == 8) {
				return alterarMensagem(fila, p[7], metodo, corpo.isEmpty() ? new JSONObject() : new JSONObject(corpo));
			}
		}
		return new Resposta(404, new JSONObject().put("message", "route not found: " + metodo + " " + caminho));
	}

	private Resposta tratarEcommerce(String metodo, String[] p, String corpo) {
		if (p.length == 6 && p[1].equals("applications") && metodo.equals("POST")) {
			return new Resposta(201, new JSONObject().put("messageId", publicar(p[2], p[4], new JSONTokener(corpo).nextValue())));
		}
		if (p.length == 4 && p[1].equals("topics")) {
			return new Resposta(200, publicadas.getOrDefault(p[2], new JSONArray()));
		}
		if (p.length == 2 && p[1].equals("acks")) {
			return new Resposta(200, acks);
		}
		return new Resposta(404, new JSONObject().put("message", "route not found"));
	}

	private Resposta subscrever(String consumidor, JSONObject pedido) {
		garantirFilaFeedback(consumidor);
		String topico = pedido.getString("topicId");
		String produtor = pedido.getString("producerApplicationId");
		Fila existente = buscarFila(consumidor, topico, produtor);
		if (existente != null) {
			return new Resposta(409, new JSONObject().put("message", "Already subscribed to topic " + topico).put("queueId", existente.queueId));
		}
		return new Resposta(201, new JSONObject().put("queueId", novaFila(consumidor, topico, produtor).queueId));
	}

	private Fila buscarFila(String consumidor, String topico, String produtor) {
		for (Fila fila : filas.values()) {
			if (fila.consumidor.equals(consumidor) && fila.topico.equals(topico) && fila.produtor.equals(produtor)) {
				return fila;
			}
		}
		return null;
	}

	private Fila novaFila(String consumidor, String topico, String produtor) {
		Fila fila = new Fila();
		fila.consumidor = consumidor;
		fila.topico = topico;
		fila.produtor = produtor;
		filas.put(fila.queueId, fila);
		return fila;
	}

	private void garantirFilaFeedback(String consumidor) {
		if (buscarFila(consumidor, "feedback", "*") == null) {
			novaFila(consumidor, "feedback", "*");
		}
	}

	private Resposta listarFilas(String consumidor) {
		garantirFilaFeedback(consumidor);
		JSONArray lista = new JSONArray();
		for (Fila fila : filas.values()) {
			if (fila.consumidor.equals(consumidor)) {
				lista.put(new JSONObject().put("queueId", fila.queueId).put("topicId", fila.topico)
						.put("producerApplicationId", fila.produtor).put("approximateNumberOfMessages", fila.mensagens.size()));
			}
		}
		return new Resposta(200, new JSONObject().put("queues", lista));
	}

	private String publicar(String produtor, String topico, Object corpo) {
		// A feedback is kept under the id of the message it refers to, the id its ack quotes.
		String referencia = topico.equals("feedback") && corpo instanceof JSONObject ? ((JSONObject) corpo).optString("referenceMessageId", null) : null;
		String messageId = referencia != null ? referencia : UUID.randomUUID().toString();
		for (Fila fila : filas.values()) {
			// A "*" feedback queue only gets the feedback on its own application's messages.
			boolean aberta = fila.produtor.equals("*") && (referencia == null || fila.consumidor.equals(produtorPorMensagem.get(referencia)));
			if (fila.topico.equals(topico) && (fila.produtor.equals(produtor) || aberta)) {
				Mensagem mensagem = new Mensagem();
				mensagem.messageId = messageId;
				mensagem.corpo = corpo;
				fila.mensagens.add(mensagem);
			}
		}
		produtorPorMensagem.putIfAbsent(messageId, produtor);
		publicadas.computeIfAbsent(topico, t -> new JSONArray())
				.put(new JSONObject().put("messageId", messageId).put("producerApplicationId", produtor).put("body", corpo));
		return messageId;
	}

	private Resposta consumir(Fila fila, int visibilityTimeout) {
		JSONArray entregues = new JSONArray();
		long agora = System.currentTimeMillis();
		for (Mensagem mensagem : fila.mensagens) {
			if (mensagem.visivelEm <= agora) {
				mensagem.receiptId = UUID.randomUUID().toString();
				mensagem.visivelEm = agora + visibilityTimeout * 1000L;
				entregues.put(new JSONObject().put("messageId", mensagem.messageId).put("receiptId", mensagem.receiptId).put("body", mensagem.corpo));
			}
		}
		return new Resposta(200, new JSONObject().put("messages", entregues));
	}

	private Resposta alterarMensagem(Fila fila, String messageId, String metodo, JSONObject pedido) {
		for (Iterator<Mensagem> i = fila.mensagens.iterator(); i.hasNext();) {
			Mensagem mensagem = i.next();
			if (mensagem.messageId.equals(messageId)) {
				if (mensagem.receiptId == null || !mensagem.receiptId.equals(pedido.optString("receiptId"))) {
					return new Resposta(400, new JSONObject().put("message", "invalid receiptId"));
				}
				if (metodo.equals("PUT")) {
					mensagem.visivelEm = System.currentTimeMillis() + pedido.getInt("visibilityTimeout") * 1000L;
				} else if (metodo.equals("DELETE")) {
					i.remove();
					acks.put(pedido.put("messageId", messageId).put("topicId", fila.topico).put("applicationId", fila.consumidor));
				}
				return new Resposta(200, "");
			}
		}
		return new Resposta(404, new JSONObject().put("message", "message not found"));
	}
}
