/*
 * Turns data taken from Linx IO queues into writes on an IntegracaoDao, and turns a processing
 * outcome into an acknowledgement sent back through LinxIOApiService. Only the acknowledgement
 * path uses the injected API client. The DAO is passed into every other method instead of being
 * kept as a field, so the caller chooses which DAO instance each write goes to. Customer mappings
 * are inserted or updated, delivery data is taken from the first fulfillment of an order, and
 * payment data is written as one DAO call per payment, each carrying the whole message serialized
 * as JSON.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.dao.IntegracaoDao;
import br.com.belrelia.integracaolinxio.enums.Feedback;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.StatusPedidoLinxIO;
import br.com.belrelia.integracaolinxio.enums.TipoFeedback;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.ConteudoFeedback;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.CorpoMensagemPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.CorpoMensagemStatusPagamento;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.Fulfillment;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.Pagamento;

import org.json.JSONObject;

public class IntegracaoService {

	/**
	 * API client used only by sinalizarAck to send the finished Ack to the queue.
	 */
	private LinxIOApiService linxIOApiService;
	
	public IntegracaoService(LinxIOApiService linxIOApiService) {		
		this.linxIOApiService = linxIOApiService;
	}

	/**
	 * Builds an Ack from the entity id, receipt id and a free-text message, maps the internal
	 * Feedback value to the Linx IO feedback type, and hands it to the API client, which addresses
	 * the queued message by idFila, messageId, applicationId and topicId.
	 */
	public void sinalizarAck(String receiptId, String messageId, String entityId, String idFila, Feedback feedback, String mensagem, String applicationId, IdentificadorLinxIO topicId) throws Exception {

		Ack ack = new Ack();
		ack.setEntityId(entityId);

		ConteudoFeedback conteudoFeedback = new ConteudoFeedback();
		conteudoFeedback.setMessage(mensagem);

		ack.setFeedbackContent(conteudoFeedback);

		ack.setReceiptId(receiptId);

		// Only SUCESSO and FALHA set a type; any other Feedback value leaves the Ack type unset
		// and still sends the Ack.
		switch (feedback) {

			case SUCESSO:
				ack.setType(TipoFeedback.SUCCESS);
				break;

			case FALHA:
				ack.setType(TipoFeedback.ERROR);
				break;

			default:
				break;
		}

		// The receiptId travels inside the Ack body, while the queue and message ids go into the
		// request path built by the API client.
		linxIOApiService.sinalizarAck(idFila, ack, messageId, applicationId, topicId);
	}
		
	/**
	 *
	 * Insere ou atualiza o registro do cliente importado (codigo do cliente no TeleVendas e customerId da Linx IO) na tabela de-para entre Linx IO e Linx TeleVendas
	 */
	public void inserirClienteImportado(int codigoClienteTelevendas, String customerId, IntegracaoDao integracaoDao) {

		if (integracaoDao.clienteJaImportado(codigoClienteTelevendas)) {	// Necessario atualizar o identificador do cliente com o ID que foi atribuido pela Linx IO
			integracaoDao.atualizarCliente(codigoClienteTelevendas, customerId);
		} else {															// Necessario gravar que o cliente foi importado e o ID que foi atribuido pela Linx IO

			integracaoDao.inserirCliente(codigoClienteTelevendas, customerId);
		}
	}

	/**
	 * Saves delivery data for a TeleVendas order from the first fulfillment of the order, using
	 * the shipment address when there is one and the billing address otherwise.
	 */
	public void inserirInformacoesEntrega(CorpoMensagemPedido corpoMensagemPedido, int codigoTelevendas, IntegracaoDao integracaoDao) {

		// Only the first fulfillment is read; an empty list makes List.get(0) throw
		// IndexOutOfBoundsException.
		Fulfillment informacoesEntrega = corpoMensagemPedido.getFulfillments().get(0);

		// With a shipment, every address field is read from the shipment address and a null is
		// sent as "". The contact phone falls back to the customer phone and then to "".
		if(informacoesEntrega.getShipment() != null) {

			integracaoDao.inserirInformacoesEntrega(informacoesEntrega.getFulfillmentId(),
													codigoTelevendas,
													informacoesEntrega.getShipment().getAddress().getAddressLine1() != null ? informacoesEntrega.getShipment().getAddress().getAddressLine1() : "",
													informacoesEntrega.getShipment().getAddress().getCity() != null ? informacoesEntrega.getShipment().getAddress().getCity() : "",
													informacoesEntrega.getShipment().getAddress().getContactName() != null ? informacoesEntrega.getShipment().getAddress().getContactName() : "",
													informacoesEntrega.getShipment().getAddress().getContactPhone() != null ? informacoesEntrega.getShipment().getAddress().getContactPhone() : corpoMensagemPedido.getCustomer().getPhone() != null ? corpoMensagemPedido.getCustomer().getPhone() : "",
													informacoesEntrega.getShipment().getAddress().getState() != null ? informacoesEntrega.getShipment().getAddress().getState() : "",
													informacoesEntrega.getShipment().getAddress().getZipCode() != null ? informacoesEntrega.getShipment().getAddress().getZipCode() : "",
													informacoesEntrega.getShipment().getAddress().getAddressLine2() != null ? informacoesEntrega.getShipment().getAddress().getAddressLine2() : "",
													informacoesEntrega.getShipment().getAddress().getCountry() != null ? informacoesEntrega.getShipment().getAddress().getCountry() : "",
													informacoesEntrega.getShipment().getAddress().getNeighbourhood() != null ? informacoesEntrega.getShipment().getAddress().getNeighbourhood() : "",
													informacoesEntrega.getShipment().getAddress().getNotes() != null ? informacoesEntrega.getShipment().getAddress().getNotes() : "",
													informacoesEntrega.getShipment() == null ? 0 : informacoesEntrega.getShipment().getAmount().doubleValue(),
													informacoesEntrega.getType(),
													informacoesEntrega.getShipment() != null ? informacoesEntrega.getShipment().getAmount() : null,
													informacoesEntrega.getShipment() != null ? informacoesEntrega.getShipment().getDaysToDelivery().intValue() : null,
													informacoesEntrega.getShipment() == null ? null : informacoesEntrega.getShipment().getType(),
													informacoesEntrega.getShipment().getAddress().getNumber() != null ? informacoesEntrega.getShipment().getAddress().getNumber() : "",
													informacoesEntrega.getShipment().getMethod() != null ? informacoesEntrega.getShipment().getMethod() : "",
													informacoesEntrega.getShipment().getDeliveryDate() != null ? informacoesEntrega.getShipment().getDeliveryDate() : "",
													informacoesEntrega.getShipment().getCarrier() != null ? informacoesEntrega.getShipment().getCarrier() : "");
		}
		else {

			// Without a shipment the billing address fields are passed as they are, so nulls reach
			// the DAO. The freight value becomes 0 and the shipment type null. Amount and days
			// come from the pickup if one exists, and the last three text fields are sent as "".
			integracaoDao.inserirInformacoesEntrega(informacoesEntrega.getFulfillmentId(),
													codigoTelevendas,
													corpoMensagemPedido.getBillingAddress().getAddressLine1(),
													corpoMensagemPedido.getBillingAddress().getCity(),
													corpoMensagemPedido.getBillingAddress().getContactName(),
													corpoMensagemPedido.getBillingAddress().getContactPhone() != null ? corpoMensagemPedido.getBillingAddress().getContactPhone() : corpoMensagemPedido.getCustomer().getPhone() != null ? corpoMensagemPedido.getCustomer().getPhone() : "",
													corpoMensagemPedido.getBillingAddress().getState(),
													corpoMensagemPedido.getBillingAddress().getZipCode(),
													corpoMensagemPedido.getBillingAddress().getAddressLine2(),
													corpoMensagemPedido.getBillingAddress().getCountry(),
													corpoMensagemPedido.getBillingAddress().getNeighbourhood(),
													corpoMensagemPedido.getBillingAddress().getNotes(),
													informacoesEntrega.getShipment() == null ? 0 : informacoesEntrega.getShipment().getAmount().doubleValue(),
													informacoesEntrega.getType(),
													informacoesEntrega.getPickup() != null ? informacoesEntrega.getPickup().getAmount() : null,
													informacoesEntrega.getPickup() != null ? informacoesEntrega.getPickup().getDaysToPickup() : null,
													informacoesEntrega.getShipment() == null ? null : informacoesEntrega.getShipment().getType(),
													corpoMensagemPedido.getBillingAddress().getNumber(), "","","");
		}

	}

	/**
	 * Writes one row per payment of the order, all with the same order id, the same order status
	 * taken from the body and the same full-body JSON. An empty payments list writes nothing.
	 */
	public void incluirInfoPedidoPagamento(int codigoTelevendas, CorpoMensagemPedido body, IntegracaoDao integracaoDao) {
		
		for(Pagamento pagamento : body.getPayments()) {

			// new JSONObject(body) builds the JSON from the body's getters, so the stored text
			// reflects the whole order and not just this payment.
			integracaoDao.incluirInfoPedidoPagamento(codigoTelevendas, body.getOrderId(), pagamento.getBalance().getDue().getAmount(), pagamento.getBalance().getDue().getApplicationId(), pagamento.getDetails().getType(), pagamento.getStatus(), body.getStatus(), pagamento.getPaymentId(), new JSONObject(body).toString());	
		}
	}

	/**
	 * Same write as incluirInfoPedidoPagamento, but for a payment-status message: the order status
	 * comes from the caller's parameter, not from the body.
	 */
	public void atualizarInfoStatusPagamento(int codigoTelevendas, CorpoMensagemStatusPagamento body, IntegracaoDao integracaoDao, StatusPedidoLinxIO status) {

		for(Pagamento pagamento : body.getPayments()) {			
			
			integracaoDao.incluirInfoPedidoPagamento(codigoTelevendas, body.getOrderId(), pagamento.getBalance().getDue().getAmount(), pagamento.getBalance().getDue().getApplicationId(), pagamento.getDetails().getType(), pagamento.getStatus(), status, pagamento.getPaymentId(), new JSONObject(body).toString());		}
	}
}
