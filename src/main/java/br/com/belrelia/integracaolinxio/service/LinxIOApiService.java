/*
 * HTTP client for the Linx IO queue API. It subscribes an application to a topic, lists its
 * queues, pulls messages from a topic queue, extends their visibility (hold), deletes them as
 * acknowledged and publishes new messages. Every request goes through executarHttpMethod. That
 * method adds the bearer token from LinxIOTokenService and sends a body for any method other than
 * GET. It turns an HTTP status of 400 or more into an Exception whose message is the error body,
 * and on "token expired" it clears the token and repeats the request. Responses are parsed with
 * Jackson into the model classes. A pulled message carries a receiptId, which is later used to
 * hold or delete that same message.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.Filas;
import br.com.belrelia.integracaolinxio.model.MensagemFeedback;
import br.com.belrelia.integracaolinxio.model.ParametroConsumo;
import br.com.belrelia.integracaolinxio.model.RespostaConsumoFeedback;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.RespostaSubscribe;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemCliente;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusEntrega;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusPagamento;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemTratamentoPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.RespostaConsumoCliente;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.RespostaConsumoPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.RespostaConsumoStatusEntrega;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.RespostaConsumoStatusPagamento;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.RespostaConsumoTratamentoPedido;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.retry.RetryContext;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.RestTemplate;

public class LinxIOApiService {

	/**
	 * Sent as the visibilityTimeout query parameter on every consume call in this class.
	 */
	private final Integer VISIBILITY_TIMEOUT = 300;

	/**
	 * Base URL; every request path below is appended to it.
	 */
	private String URL_LINXIO;

	/**
	 * Built while the object is being created. It depends on VISIBILITY_TIMEOUT being declared
	 * above it, because instance field initializers run in the order they are written.
	 */
	private String PARAMETRO_CONSUMO_JSON = new JSONObject(new ParametroConsumo(VISIBILITY_TIMEOUT)).toString();
	private ObjectMapper objectMapper = new ObjectMapper();
	private RestTemplate restTemplate;
	private RetryTemplate retryTemplate;
	
	private LinxIOTokenService linxIOTokenService;
	
	private Logger logger = LoggerFactory.getLogger(getClass());

	public LinxIOApiService(String URL_LINXIO, RestTemplate restTemplate, RetryTemplate retryTemplate, LinxIOTokenService linxIOTokenService) {
		
		this.URL_LINXIO = URL_LINXIO;
		this.restTemplate = restTemplate;
		this.retryTemplate = retryTemplate;
		this.linxIOTokenService = linxIOTokenService;
	}

	/**
	 * Subscribes the consumer application to a topic of the producer application by POSTing to the
	 * consumer's queues.
	 */
	public RespostaSubscribe subscreverEmTopico(String topico, String identificadorConsumidor, String identificadorProdutor) throws Exception {

		JSONObject json = new JSONObject();
		json.put("topicId", topico);
		json.put("producerApplicationId", identificadorProdutor);		
		
		try {
			return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + identificadorConsumidor + "/queues", json.toString(), "POST"), RespostaSubscribe.class);
		} catch(Exception e) {

			// executarHttpMethod puts the error body in the exception message, so an "already
			// subscribed" reply is parsed like a normal subscription response.
			if(e.getMessage().contains("Already subscribed ")) {

				return objectMapper.readValue(e.getMessage(), RespostaSubscribe.class);
			}			
			
			// Other errors reach the caller as they are.
			throw e;
		}
	}

	/**
	 * Lists the queues the application is subscribed to. GET sends no body, so "" is passed.
	 */
	public Filas consultaFilasAssinadas(String applicationId) throws Exception {

		logger.debug("CONSUMIR FILAS LINX.IO: " + URL_LINXIO + "/applications/" + applicationId + "/queues");
				
		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/queues", "", "GET"), Filas.class);
	}
	
	/**
	 * Each consume method follows the same pattern: GET on the topic's queue messages with the
	 * visibility timeout, then unwrap getMessages() from the topic-specific response type.
	 */
	public List<MensagemPedido> consumirFilaPedido(String idFila, String applicationId) throws Exception {

		logger.debug("CONSUMIR FILA DO PEDIDO URL: "+ URL_LINXIO + "/applications/" + applicationId + "/topics/"	+ IdentificadorLinxIO.TOPICO_PEDIDO + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT);

		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
												+ IdentificadorLinxIO.TOPICO_PEDIDO + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
												"", "GET"), RespostaConsumoPedido.class).getMessages();
	}

	/**
	 * Same request as the other consume methods, on the feedback topic and without a debug log.
	 */
	public List<MensagemFeedback> consumirFilaFeedback(String idFila, String applicationId) throws Exception {

		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
												+ IdentificadorLinxIO.TOPICO_FEEDBACK + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
												"", "GET"), RespostaConsumoFeedback.class).getMessages();
	}

	public List<MensagemCliente> consumirFilaCliente(String idFila, String applicationId) throws Exception {

		logger.debug("CONSUMIR FILA DO CLIENTE URL: "+ URL_LINXIO + "/applications/" + applicationId + "/topics/"	+ IdentificadorLinxIO.TOPICO_CLIENTE + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT);

		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
												+ IdentificadorLinxIO.TOPICO_CLIENTE + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
												"", "GET"), RespostaConsumoCliente.class).getMessages();
	}

	public List<MensagemStatusPagamento> consumirFilaStatusPagamento(String idFila, String applicationId) throws Exception {

		logger.debug("CONSUMIR FILA DO STATUS DE PAGAMENTO URL: "+ URL_LINXIO + "/applications/" + applicationId + "/topics/" + IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT);

		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
												+ IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
												"", "GET"), RespostaConsumoStatusPagamento.class).getMessages();
	}

	/**
	 * Status-delivery messages from this topic and from the carrier-notification topic are both
	 * parsed into RespostaConsumoStatusEntrega.
	 */
	public List<MensagemStatusEntrega> consumirFilaStatusEntrega(String idFila, String applicationId) throws Exception {

		logger.debug("CONSUMIR FILA DO STATUS DE ENTREGA URL: "+ URL_LINXIO + "/applications/" + applicationId + "/topics/" + IdentificadorLinxIO.TOPICO_ENTREGA + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT);

		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
												+ IdentificadorLinxIO.TOPICO_ENTREGA + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
												"", "GET"), RespostaConsumoStatusEntrega.class).getMessages();
	}

	/**
	 *
	 * Consome as mensagens de status de entrega da fila de notificacao da transportadora
	 */
	public List<MensagemStatusEntrega> consumirFilaStatusEntregaBusCarrier(String idFila, String applicationId) throws Exception {

		logger.debug("CONSUMIR FILA DO STATUS DE ENTREGA (BUS CARRIER) URL: "+ URL_LINXIO + "/applications/" + applicationId + "/topics/"	+ IdentificadorLinxIO.TOPICO_NOTIFICAR_TRANSPORTADORA + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT);

		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
												+ IdentificadorLinxIO.TOPICO_NOTIFICAR_TRANSPORTADORA + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
												"", "GET"), RespostaConsumoStatusEntrega.class).getMessages();
	}

	/**
	 *
	 * Consome as mensagens da fila de tratamento de pedido
	 */
	public List<MensagemTratamentoPedido> consumirFilaTratamentoPedidoBusCarrier(String idFila, String applicationId) throws Exception {

		logger.debug("CONSUMIR FILA DO TRATAMENTO DE PEDIDO (BUS CARRIER) URL: "+ URL_LINXIO + "/applications/" + applicationId + "/topics/"	+ IdentificadorLinxIO.TOPICO_TRATAMENTO_PEDIDO + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT);

		// Reads from the order-handling topic into its own response type.
		return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/"
																+ IdentificadorLinxIO.TOPICO_TRATAMENTO_PEDIDO + "/queues/" + idFila + "/messages?visibilityTimeout=" + VISIBILITY_TIMEOUT,
														"", "GET"), RespostaConsumoTratamentoPedido.class).getMessages();
	}

	/**
	 * Acknowledges the message with DELETE and sends the Ack's toString() as the body. Text is
	 * decomposed with NFD and every non-ASCII character is then dropped, so "Inclusão" is sent as
	 * "Inclusao".
	 */
	public void sinalizarAck(String idFila, Ack ack, String messageId, String applicationId, IdentificadorLinxIO topicId) throws Exception {

		executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/" + topicId.toString() + "/queues/" + idFila + "/messages/" + messageId, Normalizer.normalize(ack.toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""), "DELETE");
	}

	/**
	 * Extends the message's invisibility by sending its receiptId with a fixed visibilityTimeout
	 * of 600 via PUT.
	 */
	public void hold(String receiptId, String idFila, String messageId, String applicationId, IdentificadorLinxIO topicId) throws Exception {
						
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("receiptId", receiptId);		
		jsonObject.put("visibilityTimeout", 600);

		executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/" + topicId.toString() + "/queues/" + idFila + "/messages/" + messageId, jsonObject.toString(), "PUT");
	}

	/**
	 * Same as the other hold, but the caller supplies the visibilityTimeout. topicId goes into the
	 * path through its implicit toString().
	 */
	public void hold(String receiptId, String idFila, int tempo, String messageId, String applicationId, IdentificadorLinxIO topicId) throws Exception {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("receiptId", receiptId);		
		jsonObject.put("visibilityTimeout", tempo);

		executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/" + topicId + "/queues/" + idFila + "/messages/" + messageId, jsonObject.toString(), "PUT");
	}

	/**
	 * Deletes a message using only its receiptId, without any feedback content.
	 */
	public void sinalizarAckParaFeedback(String receiptId, String messageId, String idFila, String applicationId, IdentificadorLinxIO topicId) throws Exception {

		JSONObject json = new JSONObject();
		json.put("receiptId", receiptId);

		executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/" + topicId.toString() + "/queues/" + idFila + "/messages/" + messageId, json.toString(), "DELETE");
	}
	
	/**
	 * Publishes the Jackson-serialized object to a topic, making at most three attempts.
	 */
	public RespostaPublicacaoMensagem publicarObjeto(Object objeto, String topicoEnvio, String applicationId) throws Exception {

		int tentativas = 0;
		while(true) {

			try {

				return objectMapper.readValue(executarHttpMethod(URL_LINXIO + "/applications/" + applicationId + "/topics/" + topicoEnvio + "/messages", objectMapper.writeValueAsString(objeto), "POST"), RespostaPublicacaoMensagem.class);

			}catch (Throwable t) {
				// Trace: the first failure sets tentativas to 1 and the call sleeps; the second
				// sets it to 2 and sleeps; the third sets it to 3 and rethrows. That gives three
				// attempts and two pauses of 2 s each.
				if (++tentativas >= 3) {
					throw t;
				}
				Thread.sleep(2000);
			}
		}
	}
	
	/**
	 * Performs one HTTP call and returns the response body as text. Callers rely on the exception
	 * message being the raw error body.
	 */
	public String executarHttpMethod(String urlDestino, String json, String metodo) throws Exception {

		HttpURLConnection connection = null;

		try  {			

			URL url = new URL(urlDestino);

			long startTime = System.currentTimeMillis();

			connection = (HttpURLConnection) url.openConnection();

			startTime = System.currentTimeMillis();

			connection.setRequestMethod(metodo);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");		
			// A token is requested for each call, so after limparTokenCliente the next call gets a
			// fresh one.
			connection.setRequestProperty("Authorization", "Bearer " + linxIOTokenService.getTokenAcesso().toString());
			// Asks the server to close the connection after this exchange instead of keeping it
			// alive.
			connection.setRequestProperty("Connection", "close");

			connection.setUseCaches(false);
			connection.setDoOutput(true);
			// Connect and read timeouts are 100000 ms, i.e. 100 s each.
			connection.setConnectTimeout(100000);
			connection.setReadTimeout(100000);

			// Only non-GET methods write a body; GET callers pass "".
			if(!metodo.equals("GET")) {

				startTime = System.currentTimeMillis();

				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				// Encodes the body as UTF-8 to match the charset in the Content-Type header.
				new StringEntity(json, "UTF-8").writeTo(wr);
				wr.close();
				
				logger.debug((System.currentTimeMillis() - startTime) + " MILISSEGUNDOS PARA ENVIAR A REQUISIÇÃO");
			}
			
			// Any status of 400 or more is read from the error stream and thrown with the body as
			// its message. The catch below also sees this exception, so an error body containing
			// "token expired" triggers the retry.
			if(connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {

				InputStream is = connection.getErrorStream();							

				// An error answered without a body has no error stream; its status is the message.
				String corpoErro = is != null ? lerRespostaComoString(is) : "HTTP " + connection.getResponseCode();

				throw new Exception(corpoErro); 
			}

			startTime = System.currentTimeMillis();

			InputStream is = connection.getInputStream();			
			String resposta = lerRespostaComoString(is);
			
			logger.debug((System.currentTimeMillis() - startTime) + " MILISSEGUNDOS PARA RECEBER A RESPOSTA");

			return resposta;

		} catch(Throwable e) {

			// Token expirado: descarta o token em cache e repete a requisicao
			if(e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("token expired")) {

				// The recursive call opens its own connection and gets a new token. This
				// connection is still disconnected by the finally block when the retry returns.
				linxIOTokenService.limparTokenCliente();				
				return executarHttpMethod(urlDestino, json, metodo);
			}

			e.printStackTrace();
			// Other failures are printed and rethrown unchanged.
			throw e;

		} finally {

			if(connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Runs a RestTemplate exchange under the injected RetryTemplate, so the number of attempts and
	 * the back-off come from that template's policy.
	 */
	@SuppressWarnings("unused")
	private <T> ResponseEntity<T> executar(String url, HttpMethod httpMethod, HttpEntity<String> request, Class<T> tipoClasse) {

		return retryTemplate.execute((RetryContext contexto) -> {

				return restTemplate.exchange(url, httpMethod, request, tipoClasse);
		});
	}		
	
	/**
	 * Joins the stream line by line, putting '\r' after each line, including the last one: "a\nb"
	 * becomes "a\rb\r". The reader decodes UTF-8.
	 */
	private String lerRespostaComoString(InputStream is) throws IOException {
		
		BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
		
		String line;
		StringBuilder response = new StringBuilder();

		while ((line = rd.readLine()) != null) {

			response.append(line);
			response.append('\r');
		}

		// Closing the reader also closes the stream it wraps.
		rd.close();
		
		return response.toString();
	}
}
