/*
 * STAND-IN for the Televendas API (the outside sales service at vendasServerUrl), in memory. Every
 * call must carry the lnx-token header that TelevendasTokenService builds with the configured
 * uuidKey. It serves the /api/integracao/v2 routes that TelevendasService calls: enviar-cliente,
 * enviar-pedido (customers and orders are kept and numbered), buscar-cliente/{orderId} and
 * buscar-preco/{orderId}/{sku} (look-ups by the e-commerce order id), mover-etapa-saida/{orc} and
 * mover-etapa-entregue/{orc} (the order's stage, tracking code and delivery date change), and
 * nfe-pedido/{orc}, confirma-pagamento-pedido and cancelar-pedido (the order's code as the body; a
 * cancelled order's payment is answered "false") and codigo-rastreio/{orc}. Answers are {success, data, message, violations}; unknown ids answer 404.
 * Routes under /stub/ stand for the sales team and carry no token:
 *   PUT /stub/pedidos/{orc}/nfe   the invoice issued for an order (DadosNotaFiscal's fields)
 *   GET /stub/pedidos             the orders held, with their stage
 *   GET /stub/clientes            the customers held
 */
package stubs.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

public class ServidorTelevendas extends ServidorJson {

	private static final String ROTA = "/api/integracao/v2/";

	private final String uuidKey;
	private final JSONArray clientes = new JSONArray();
	private final JSONArray pedidos = new JSONArray();

	public ServidorTelevendas(String uuidKey) {
		this.uuidKey = uuidKey;
	}

	@Override
	protected synchronized Resposta tratar(String metodo, String caminho, Map<String, List<String>> consulta, Headers cabecalhos, String corpo) {
		if (caminho.startsWith("/stub/")) {
			String[] p = caminho.substring(1).split("/");
			JSONObject pedidoNota = p.length == 4 && metodo.equals("PUT") ? buscar("codigo", p[2]) : null;
			if (pedidoNota != null) {
				pedidoNota.put("notaFiscal", new JSONObject(corpo));
				return resposta(200, p[2], null);
			}
			return new Resposta(p.length == 2 ? 200 : 404, p[1].equals("clientes") ? clientes : pedidos);
		}
		try {
			String token = new String(Base64.getDecoder().decode(cabecalhos.getFirst("lnx-token")), StandardCharsets.UTF_8);
			if (!new JSONObject(token).getString("uuidKey").equals(uuidKey)) {
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException e) {
			return resposta(401, null, "lnx-token inválido");
		}
		if (!caminho.startsWith(ROTA)) {
			return resposta(404, null, "rota inexistente");
		}
		String[] p = caminho.substring(ROTA.length()).split("/");
		switch (p[0]) {
			case "enviar-cliente":
				return resposta(200, cadastrarCliente(new JSONObject(corpo)), null);
			case "enviar-pedido":
				return enviarPedido(new JSONObject(corpo));
			case "buscar-cliente":
				return buscarCliente(buscar("codigoPedidoIntegracao", p[1]));
			case "buscar-preco":
				JSONObject pedido = buscar("codigoPedidoIntegracao", p[1]);
				for (Object item : pedido == null ? new JSONArray() : pedido.getJSONArray("pedidoProdutos")) {
					if (String.valueOf(((JSONObject) item).opt("codigoErp")).equals(p[2])) {
						return resposta(200, ((JSONObject) item).getDouble("valorUnitario"), null);
					}
				}
				return resposta(404, null, "produto não encontrado no pedido");
			case "mover-etapa-saida":
			case "mover-etapa-entregue":
				JSONObject orcamento = buscar("codigo", p[1]);
				if (orcamento == null) {
					return resposta(404, false, "pedido " + p[1] + " não encontrado");
				}
				boolean saida = p[0].equals("mover-etapa-saida");
				orcamento.put("etapa", saida ? "SAIDA" : "ENTREGUE").put(saida ? "codigoRastreio" : "dataEntregue", corpo);
				return resposta(200, true, null);
			case "confirma-pagamento-pedido":
			case "cancelar-pedido":
				JSONObject confirmado = buscar("codigo", corpo.trim());
				if (confirmado == null) {
					return resposta(404, null, "pedido " + corpo + " não encontrado");
				}
				// A cancelled order is not confirmed as paid: the answer is "false".
				if (p[0].equals("confirma-pagamento-pedido") && confirmado.optString("etapa").equals("CANCELADO")) {
					return resposta(200, "false", "pedido " + corpo + " cancelado");
				}
				confirmado.put(p[0].equals("cancelar-pedido") ? "etapa" : "pago", p[0].equals("cancelar-pedido") ? "CANCELADO" : true);
				return resposta(200, "true", null);
			case "codigo-rastreio":
				JSONObject rastreado = buscar("codigo", p[1]);
				if (rastreado == null || !rastreado.has("codigoRastreio")) {
					return resposta(404, null, "pedido " + p[1] + " sem código de rastreio");
				}
				return resposta(200, rastreado.getString("codigoRastreio"), null);
			case "nfe-pedido":
				JSONObject comNota = buscar("codigo", p[1]);
				if (comNota == null || !comNota.has("notaFiscal")) {
					return resposta(404, null, "pedido " + p[1] + " sem nota fiscal");
				}
				return resposta(200, comNota.getJSONObject("notaFiscal"), null);
			default:
				return resposta(404, null, "rota inexistente");
		}
	}

	private int cadastrarCliente(JSONObject cliente) {
		JSONObject existente = null;
		for (Object c : clientes) {
			existente = ((JSONObject) c).optString("doc").equals(cliente.optString("doc")) ? (JSONObject) c : existente;
		}
		int codigo = existente != null ? existente.getInt("codigo") : clientes.length() + 1;
		if (existente == null) {
			clientes.put(cliente.put("codigo", codigo));
		}
		return codigo;
	}

	private Resposta enviarPedido(JSONObject pedido) {
		JSONArray violacoes = new JSONArray();
		if (!pedido.has("cliente")) {
			violacoes.put(new JSONObject().put("field", "cliente").put("message", "obrigatório"));
		}
		if (pedido.optJSONArray("pedidoProdutos") == null || pedido.getJSONArray("pedidoProdutos").isEmpty()) {
			violacoes.put(new JSONObject().put("field", "pedidoProdutos").put("message", "o pedido não tem produtos"));
		}
		if (!violacoes.isEmpty()) {
			return new Resposta(400, new JSONObject().put("success", false).put("message", "pedido inválido").put("violations", violacoes));
		}
		cadastrarCliente(pedido.getJSONObject("cliente"));
		int codigo = pedidos.length() + 1;
		pedidos.put(pedido.put("codigo", codigo).put("etapa", "RECEBIMENTO"));
		return resposta(200, codigo, null);
	}

	/** Answers the order's customer in the shape of the e-commerce customer (OrderCustomer). */
	private Resposta buscarCliente(JSONObject pedido) {
		if (pedido == null) {
			return resposta(404, null, "pedido não encontrado");
		}
		JSONObject cliente = pedido.getJSONObject("cliente");
		String doc = cliente.optString("doc");
		String[] nome = cliente.optString("nome").split(" ", 2);
		boolean pessoa = doc.length() <= 11;
		return resposta(200, new JSONObject().put("type", pessoa ? "PERSON" : "COMPANY")
				.put("documentNumber", new JSONObject().put(pessoa ? "cpf" : "cnpj", doc).put(pessoa ? "rg" : "ie", cliente.optString("rgInscricaoEstadual")))
				.put("firstName", nome[0]).put("lastName", nome.length > 1 ? nome[1] : "").put("phone", cliente.optString("telefone")), null);
	}

	private JSONObject buscar(String campo, String valor) {
		for (Object pedido : pedidos) {
			if (String.valueOf(((JSONObject) pedido).opt(campo)).equals(valor)) {
				return (JSONObject) pedido;
			}
		}
		return null;
	}

	private static Resposta resposta(int status, Object dado, String mensagem) {
		return new Resposta(status, new JSONObject().put("success", status < 400).put("data", dado == null ? JSONObject.NULL : dado)
				.put("message", mensagem == null ? JSONObject.NULL : mensagem).put("violations", new JSONArray()));
	}
}
