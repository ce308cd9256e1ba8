/*
 * Pulls one batch of delivery-status messages for a client configuration from the queue service
 * and walks them one by one. For each message it builds a FulfillmentStatus from the body's order
 * id, its fulfillment id and the current time. When the status is BILLING and shipment data is
 * present, it stores carrier data for the order through the integration DAO. A failure on one
 * message is caught inside the loop, so the rest of the batch still runs, and that message is held
 * on the delivery topic; a message processed without error is acknowledged. An empty batch, or any
 * failure outside the loop, makes the method block for 30 seconds before returning.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Feedback;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.MensagemAck;
import br.com.belrelia.integracaolinxio.enums.StatusEntrega;
import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.FulfillmentStatus;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusEntrega;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;
import br.com.belrelia.integracaolinxio.utils.DataUtils;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ImportacaoStatusEntregaJob implements JobImportacao {

    /**
     * Public and per-instance; it is the job identifier written with each error event recorded by
     * this class.
     */
    public Jobs JOB = Jobs.IMPORTAR_STATUS_ENTREGA;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        try {
            logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA + " - CONSUMINDO FILA DE STATUS DE ENTREGA NO LINX I/O");

            // The queue id and the integration id both come from the client configuration. The
            // returned list is used directly by size() and the loop, so a null return throws into
            // the outer catch and ends in the 30-second sleep.
            List<MensagemStatusEntrega> mensagens =
                    configuracaoLinxIO.getLinxIOApiService().consumirFilaStatusEntrega(
                            configuracaoLinxIO.getIdFilaStatusEntrega(), configuracaoLinxIO.getIdIntegracao()
                    );

            logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA + " - TOTAL DE MENSAGENS RECEBIDAS DA FILA DE STATUS DE ENTREGA: " + mensagens.size());

            for (MensagemStatusEntrega mensagem : mensagens) {
                try {
                    FulfillmentStatus fulfillmentStatus = new FulfillmentStatus();
                    fulfillmentStatus.setOrderId(mensagem.getBody().getOrderId());
                    fulfillmentStatus.setFulfillmentId(mensagem.getBody().getFulfillmentId());
                    // The update time is the processing moment in DataUtils' standard format, not
                    // a time carried by the message.
                    fulfillmentStatus.setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());

                    if(fulfillmentStatus != null) {
                        // Only BILLING messages with a non-null shipment reach the DAO. For
                        // example, BILLING with a shipment is inserted, BILLING with a null
                        // shipment is skipped, and any other status just logs and moves on.
                        if (mensagem.getBody().getStatus() == StatusEntrega.BILLING && mensagem.getBody().getShipment() != null) {
                            // The sales order code is looked up by order id right before the
                            // insert, inside the per-message try. If that lookup or the insert
                            // throws, the message takes the hold path in the catch below.
                            configuracaoLinxIO.getIntegracaoDao().inserirDadosBusCarrier(mensagem.getBody().getOrderId(),
                                    configuracaoLinxIO.getIntegracaoDao().getCodigoTelevendasPedido(mensagem.getBody().getOrderId()),
                                    fulfillmentStatus,
                                    mensagem.getBody().getShipment()
                            );
                        }
                        logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA + " - PROCESSANDO STATUS ENTREGA COM IDENTIFICADOR ORDERID IGUAL A " + mensagem.getBody().getOrderId());
                        logger.debug(Jobs.IMPORTAR_STATUS_ENTREGA + " - SINALIZANDO ACK DE STATUS ENTREGA  " + mensagem.getBody().getOrderId());
                        configuracaoLinxIO.getIntegracaoService().sinalizarAck(mensagem.getReceiptId(), mensagem.getMessageId(), mensagem.getBody().getOrderId(), configuracaoLinxIO.getIdFilaStatusEntrega(), Feedback.SUCESSO, MensagemAck.ENTREGA_IMPORTADA_COM_SUCESSO.getMensagem(), configuracaoLinxIO.getIdIntegracao(), IdentificadorLinxIO.TOPICO_ENTREGA);
                    }
                } catch (Throwable t) {
                    // A null Ack (network or database connection failure) only holds the message;
                    // otherwise the error is also logged and recorded.
                    Ack ack = ExcecaoService.processarExcecao(t, mensagem);

                    if (ack != null) {
                        if (t instanceof TelevendasApiException) {
                            TelevendasApiException televendasApiException = (TelevendasApiException) t;
                            logger.error("TelevendasApiException \n" + televendasApiException.getMessage());
                            configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(), new JSONObject(ack.getFeedbackContent()).toString(),
                                    mensagem.getMessageId(), new JSONObject(mensagem).toString(), mensagem.getBody().getOrderId()
                            );
                        } else if (t instanceof BadProdutoException) {
                            BadProdutoException badProdutoException = (BadProdutoException) t;
                            logger.error("BadProdutoException \n" + badProdutoException.getMessage() + "\n" + badProdutoException.getMessage());
                            configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(), new JSONObject(ack.getFeedbackContent()).toString(),
                                    mensagem.getMessageId(), new JSONObject(mensagem).toString(), mensagem.getBody().getOrderId(), null
                            );
                        } else {
                            logger.error("ERRO GENÉRICO DA IMPORTACAO DE PEDIDO \n" + t.getMessage());
                            configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(), new JSONObject(ack.getFeedbackContent()).toString(),
                                    mensagem.getMessageId(), new JSONObject(mensagem).toString(), mensagem.getBody().getOrderId()
                            );
                        }

                        configuracaoLinxIO.getLinxIOApiService().hold(
                                mensagem.getReceiptId(),
                                configuracaoLinxIO.getIdFilaStatusEntrega(),
                                mensagem.getMessageId(),
                                configuracaoLinxIO.getIdIntegracao(),
                                IdentificadorLinxIO.TOPICO_ENTREGA
                        );
                    } else {
                        // The hold passes the message's receipt id and message id, with the
                        // delivery-status queue and the delivery topic, instead of acknowledging
                        // the message.
                        configuracaoLinxIO.getLinxIOApiService().hold(
                                mensagem.getReceiptId(),
                                configuracaoLinxIO.getIdFilaStatusEntrega(),
                                mensagem.getMessageId(),
                                configuracaoLinxIO.getIdIntegracao(),
                                IdentificadorLinxIO.TOPICO_ENTREGA
                        );
                    }
                }
            }

            // The pause happens only when the batch had zero messages; a non-empty batch returns
            // at once after the loop.
            if (mensagens.isEmpty()) {
                Thread.sleep(30 * 1000);
            }

        } catch (Throwable t) {
            // This catches anything thrown outside the per-message handler, such as a failed
            // consume call. It prints the trace and sleeps 30 seconds; an interrupt, before or
            // during that sleep, ends the pause and is kept in the thread's interrupt flag.
            t.printStackTrace();
            if (t instanceof InterruptedException) Thread.currentThread().interrupt();
            try {
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
}
