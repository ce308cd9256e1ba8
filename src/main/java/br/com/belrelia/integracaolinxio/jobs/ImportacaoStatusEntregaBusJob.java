/*
 * Drains the bus-carrier delivery-status queue and applies each message to the sales system. A
 * message with a tracking code is first turned into a carrier notification: customer, invoice,
 * branch location and shipment volumes are gathered from the sales service and the DAOs, and the
 * result is published to the carrier topic. The message status then drives a step in the sales
 * system: BILLING stores carrier data, SHIPPED records the tracking code and DELIVERED records the
 * delivery date. A message that goes through every step is acknowledged as successful; any
 * exception puts that message on hold and moves on to the next. Each run handles one batch,
 * waiting 30 seconds when the queue is empty or the whole run fails.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Feedback;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.MensagemAck;
import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.DimensionUnit;
import br.com.belrelia.integracaolinxio.model.FulfillmentStatus;
import br.com.belrelia.integracaolinxio.model.Invoice;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.Nfe;
import br.com.belrelia.integracaolinxio.model.NotificacaoTransportadora;
import br.com.belrelia.integracaolinxio.model.OrderCustomer;
import br.com.belrelia.integracaolinxio.model.PedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.Shipment;
import br.com.belrelia.integracaolinxio.model.Volume;
import br.com.belrelia.integracaolinxio.model.VolumeItem;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.DadosNotaFiscal;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusEntrega;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;
import br.com.belrelia.integracaolinxio.utils.DataUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ImportacaoStatusEntregaBusJob implements JobImportacao {

	public Jobs JOB = Jobs.IMPORTAR_STATUS_ENTREGA_BUS;

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
		try {
			logger.info(Jobs.IMPORTAR_STATUS_ENTREGA_BUS + " - CONSUMINDO FILA DE STATUS DE ENTREGA (BUS CARRIER) NO LINX I/O");

			List<MensagemStatusEntrega> mensagens = configuracaoLinxIO.getLinxIOApiService().consumirFilaStatusEntregaBusCarrier(configuracaoLinxIO.getIdFilaStatusEntregaBus(),configuracaoLinxIO.getIdIntegracao());
	
			logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA_BUS + " - TOTAL DE MENSAGENS RECEBIDAS DA FILA DE STATUS DE ENTREGA (BUS CARRIER): " + mensagens.size());
			
			for (MensagemStatusEntrega mensagem : mensagens) {
				try {
					// The status object gets the current timestamp rather than the message's own,
					// and it is reused both for the BILLING carrier data and nowhere else in the
					// switch.
					FulfillmentStatus fulfillmentStatus = new FulfillmentStatus();
					fulfillmentStatus.setOrderId(mensagem.getBody().getOrderId());
					fulfillmentStatus.setFulfillmentId(mensagem.getBody().getFulfillmentId());
					fulfillmentStatus.setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
					fulfillmentStatus.setStatus(mensagem.getBody().getStatus());

					// Only messages with a shipment and a tracking code produce a carrier
					// notification; the status handling below runs either way.
					if (mensagem.getBody().getShipment() != null && mensagem.getBody().getShipment().getTrackingCode() != null) {
						NotificacaoTransportadora notificacaoTransportadora = new NotificacaoTransportadora();
						notificacaoTransportadora.setChannelType("ECOMMERCE");
						// The final argument 1 is passed through unchanged to the sales service's
						// customer lookup.
						OrderCustomer cliente = configuracaoLinxIO.getTelevendasService().getCliente(mensagem.getBody().getOrderId(),configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(),1);
						notificacaoTransportadora.setCustomer(cliente);
						notificacaoTransportadora.setFulfillmentId(mensagem.getBody().getFulfillmentId());
						// The local order supplies the branch code used for the location, the
						// invoice lookup and the item prices below.
						PedidoEcommerce pedido = configuracaoLinxIO.getIntegracaoDao().getPedidoEcommerceByOrderId(mensagem.getBody().getOrderId());
						notificacaoTransportadora.getInvoices().add(montarInvoice(pedido,configuracaoLinxIO));
						notificacaoTransportadora.setLocation(configuracaoLinxIO.getFilialDao().getFilialExportacao(pedido.getCodigoFilial()));
						notificacaoTransportadora.setOrderId(mensagem.getBody().getOrderId());

						Shipment ship = mensagem.getBody().getShipment();
						for (Volume v : ship.getVolumes()) {
							// Each volume's type and volume unit are overwritten with fixed labels
							// before the shipment is copied into the notification.
							v.setType("BOX");
							DimensionUnit vu = v.getVolume();
							vu.setUnit("cm³");
							v.setVolume(vu);
							for (VolumeItem vi : v.getItems()) {
								// The SKU id must parse as an integer for the product description
								// lookup; a non-numeric id throws NumberFormatException, which
								// sends the message to hold.
								vi.setTitle(configuracaoLinxIO.getProdutoDao().getDescricaoProdutoPorCodigoProduto(Integer.valueOf(vi.getSkuId())));
								// Each item is priced through the sales service per SKU, order and
								// branch, so a shipment with many items makes one remote call per
								// item.
								vi.setPrice(configuracaoLinxIO.getTelevendasService().getPrecoProduto(vi.getSkuId(),mensagem.getBody().getOrderId(),pedido.getCodigoFilial(),configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl()));
							}
						}
						notificacaoTransportadora.setShipment(ship);
						notificacaoTransportadora.setUpdatedAt(mensagem.getBody().getUpdatedAt());

						// The publish response is only printed; its result does not affect whether
						// the message is later acknowledged.
						RespostaPublicacaoMensagem avisoTransportadora = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(notificacaoTransportadora,configuracaoLinxIO.getTopicoNotificarTransportadora(),configuracaoLinxIO.getIdIntegracao());
						System.out.println(avisoTransportadora);
					}
				
					if(fulfillmentStatus != null) {
						
						PedidoEcommerce pedido = configuracaoLinxIO.getIntegracaoDao().getPedidoEcommerceByOrderId(mensagem.getBody().getOrderId());
						// The televendas code of the order identifies it to the sales service for
						// the SHIPPED and DELIVERED steps.
						String orc = configuracaoLinxIO.getIntegracaoDao().getCodigoTelevendasPedido(mensagem.getBody().getOrderId());
						switch (mensagem.getBody().getStatus()) {
							case BILLING:
								if (mensagem.getBody().getShipment() != null) {
									// Stores the bus-carrier shipment data together with the order
									// id, televendas code and built status when a BILLING message
									// carries a shipment.
									configuracaoLinxIO.getIntegracaoDao().inserirDadosBusCarrier(mensagem.getBody().getOrderId(), configuracaoLinxIO.getIntegracaoDao().getCodigoTelevendasPedido(mensagem.getBody().getOrderId()), fulfillmentStatus, mensagem.getBody().getShipment());
								}
								break;
							case SHIPPED:
								// For SHIPPED the tracking code is sent together with the local
								// order's branch code.
								configuracaoLinxIO.getTelevendasService().atualizarEtapaPedidoSaida(orc, mensagem.getBody().getShipment().getTrackingCode(), configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(),pedido.getCodigoFilial());			
								break;
							case DELIVERED:
								configuracaoLinxIO.getTelevendasService().atualizarEtapaPedidoEntregue(orc,mensagem.getBody().getShipment().getDeliveryDate(),configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(),pedido.getCodigoFilial());
								break;
							// Any other status changes nothing in the sales system but the message
							// is still acknowledged.
							default:
								break;
						}

						logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA_BUS + " - PROCESSANDO STATUS ENTREGA (BUS CARRIER) COM IDENTIFICADOR ORDERID IGUAL A " + mensagem.getBody().getOrderId());

						logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA_BUS + " - SINALIZANDO ACK DE STATUS ENTREGA (BUS CARRIER) " + mensagem.getBody().getOrderId());

						// The success acknowledgement is sent only after the notification and the
						// status step finished without throwing, so a failure anywhere above
						// leaves the message unacknowledged.
						configuracaoLinxIO.getIntegracaoService().sinalizarAck(mensagem.getReceiptId(), mensagem.getMessageId(), mensagem.getBody().getOrderId(), configuracaoLinxIO.getIdFilaStatusEntregaBus(), Feedback.SUCESSO, MensagemAck.ENTREGA_IMPORTADA_COM_SUCESSO_BUS.getMensagem(), configuracaoLinxIO.getIdIntegracao() ,IdentificadorLinxIO.TOPICO_NOTIFICAR_TRANSPORTADORA);
					}
				} catch (Throwable t) {
					// Whichever branch below runs, the failed message is put on hold in the same
					// queue rather than acknowledged, and the loop continues with the next
					// message. A null Ack (network or database connection failure) only holds it;
					// otherwise the error is also logged and recorded.
					Ack ack = ExcecaoService.processarExcecao(t, mensagem);

					if (ack != null) {
						if (t instanceof TelevendasApiException) {
							TelevendasApiException televendasApiException = (TelevendasApiException) t;
							logger.error("TelevendasApiException \n" + televendasApiException.getMessage());
							configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB,ack.getFeedbackContent().getMessage(),new JSONObject(ack.getFeedbackContent()).toString(),mensagem.getMessageId(),new JSONObject(mensagem).toString(),mensagem.getBody().getOrderId());
						} else if (t instanceof BadProdutoException) {										  
							BadProdutoException badProdutoException = (BadProdutoException) t;
							logger.error("BadProdutoException \n" + badProdutoException.getMessage() + "\n" + badProdutoException.getMessage());
							configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB,ack.getFeedbackContent().getMessage(),new JSONObject(ack.getFeedbackContent()).toString(),mensagem.getMessageId(),new JSONObject(mensagem).toString(),mensagem.getBody().getOrderId(),null);																												
						} else {
							logger.error("ERRO GENÉRICO DA IMPORTACAO DE PEDIDO \n" + t.getMessage());
							configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB,ack.getFeedbackContent().getMessage(),new JSONObject(ack.getFeedbackContent()).toString(),mensagem.getMessageId(),new JSONObject(mensagem).toString(),mensagem.getBody().getOrderId());
						}

						configuracaoLinxIO.getLinxIOApiService().hold(mensagem.getReceiptId(),configuracaoLinxIO.getIdFilaStatusEntregaBus(), mensagem.getMessageId(),configuracaoLinxIO.getIdIntegracao() ,IdentificadorLinxIO.TOPICO_NOTIFICAR_TRANSPORTADORA);
					} else {
						configuracaoLinxIO.getLinxIOApiService().hold(mensagem.getReceiptId(),configuracaoLinxIO.getIdFilaStatusEntregaBus(), mensagem.getMessageId(),configuracaoLinxIO.getIdIntegracao(),IdentificadorLinxIO.TOPICO_NOTIFICAR_TRANSPORTADORA);
					}
				}
			}
			// An empty batch pauses the job for 30 seconds so an idle queue is not polled in a
			// tight loop.
			if (mensagens.isEmpty()) {Thread.sleep(30000);}
		} catch(Throwable t) {
			t.printStackTrace();
			// An interrupt, before or during the pause, is kept in the thread's interrupt flag.
			if (t instanceof InterruptedException) Thread.currentThread().interrupt();
			try {
				// A failure of the whole run, such as the queue read itself, also pauses 30
				// seconds before the job returns.
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		
	}
	
	/**
	 * Fetches the invoice data for the order's televendas code and branch and builds the NF-e
	 * object, decoding the XML content from Base64 into text.
	 */
	private Invoice montarInvoice(PedidoEcommerce pedido,ConfiguracaoCliente configuracaoLinxIO) throws Exception {
			
		DadosNotaFiscal notaFiscal = configuracaoLinxIO.getTelevendasService()
				.getInfoNotaFiscal(pedido.getCodigoTelevendas(),configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(),pedido.getCodigoFilial());
		Nfe nfe = null;
		
		try {
			nfe = new Nfe(notaFiscal.getUrlDanfe(),		          
		              notaFiscal.getUrlXml(),
		              new String(Base64.getDecoder().decode(notaFiscal.getConteudoXml()), StandardCharsets.UTF_8),
		              notaFiscal.getChaveEletronica(),
		              notaFiscal.getObservacao(),
		              notaFiscal.getOperacao(),
		              notaFiscal.getSerie(),
		              notaFiscal.getProtocoloAutorizacao());
			
			return new Invoice(nfe,notaFiscal.getNrNota().toString());
	          
	      } catch (NullPointerException e) {
	    	throw new TelevendasApiException("CLIENTE " + configuracaoLinxIO.getCliente() + 
					 						 " CÓDIGO DE PEDIDO "+ "TELEVENDAS " + pedido.getCodigoTelevendas() +
					 						 " O objeto de NFE veio sem todas as informações necessárias!: " 
					 						 + JSONObject.wrap(notaFiscal));
				 }
	}

}
