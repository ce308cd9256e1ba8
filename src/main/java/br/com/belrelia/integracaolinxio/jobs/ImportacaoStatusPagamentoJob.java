/*
 * Imports payment-status messages for one client, first checking the cached approximate depth of
 * the payment queue and skipping the remote consume when that depth is zero. For each message it
 * loads the local e-commerce order by order id. A COMPLETE status confirms payment on the sales
 * server and marks the order PAGO. A CANCELED status confirms the cancellation, marks the order
 * CANCELADO, clears its message id and forces the order's stock. A message whose order is found is
 * acknowledged with success feedback unless the sales server did not confirm its payment, while a
 * message with no order is held. Exceptions on a message are turned into an Ack by ExcecaoService,
 * recorded as an error event when an Ack comes back, and the message is then held.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Feedback;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.MensagemAck;
import br.com.belrelia.integracaolinxio.enums.StatusPedido;
import br.com.belrelia.integracaolinxio.enums.StatusPedidoLinxIO;
import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.Fila;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.PedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemStatusPagamento;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Job de importação de status de pagamento
 */
@Component
public class ImportacaoStatusPagamentoJob implements JobImportacao {

    /**
     * Job identifier written with every error event this class records.
     */
    public Jobs JOB = Jobs.IMPORTAR_STATUS_PAGAMENTO;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        try {
            // The queue record comes from GerenciadorFilasCache, keyed by client and payment queue
            // id. MonitoramentoFilasJob.run in this document writes that cache, so the count is
            // only as recent as its last pass.
            Fila paymentQueue = GerenciadorFilasCache.getFila(configuracaoLinxIO.getCliente(), configuracaoLinxIO.getIdFilaStatusPagamento());
            // A missing cache entry counts as zero. For example, no entry gives approx 0, so the
            // job sleeps 30 seconds and returns without consuming, while an entry reporting 12
            // lets it go on.
            int approx = (paymentQueue != null) ? paymentQueue.getApproximateNumberOfMessages().intValue() : 0;

            // A depth of zero or less ends this run after a 30-second sleep, so no consume call is
            // made.
            if (approx <= 0) {
                logger.info(JOB.name() + " - Nenhum PAYMENT-STATUS na fila do Linx.IO");
                Thread.sleep(30 * 1000);
                return;
            }

            logger.info(Jobs.IMPORTAR_STATUS_PAGAMENTO + " - CONSUMINDO FILA DE STATUS DE PAGAMENTO NO LINX I/O");

            List<MensagemStatusPagamento> mensagens =
                    configuracaoLinxIO.getLinxIOApiService().consumirFilaStatusPagamento(
                            configuracaoLinxIO.getIdFilaStatusPagamento(), configuracaoLinxIO.getIdIntegracao()
                    );

            logger.debug(Jobs.IMPORTAR_STATUS_PAGAMENTO + " - TOTAL DE MENSAGENS RECEBIDAS DA FILA DE STATUS DE PAGAMENTO: " + mensagens.size());

            for (MensagemStatusPagamento mensagem : mensagens) {
                try {
                    // The order must already exist in the local order table; a null result sends
                    // the message to the hold branch further down.
                    PedidoEcommerce pedido = configuracaoLinxIO.getIntegracaoDao().getPedidoEcommerceByOrderId(mensagem.getBody().getOrderId());

                    if (pedido != null) {
                        logger.debug(Jobs.IMPORTAR_STATUS_PAGAMENTO + " - PROCESSANDO PAGAMENTO COM IDENTIFICADOR ORDERID IGUAL A " + mensagem.getBody().getOrderId());

                        // Statuses other than COMPLETE and CANCELED match no case and change
                        // nothing, but still reach the success ack below. A null status makes the
                        // switch throw a NullPointerException, which goes to the per-message
                        // catch.
                        switch (mensagem.getBody().getStatus()) {
                            case COMPLETE:
                                // StatusPedido.valueOf throws IllegalArgumentException when the
                                // stored status text is not exactly a constant name, and that
                                // lands in the per-message catch. Payment is confirmed only while
                                // the order is NAO_PAGO, so a repeated COMPLETE for an order
                                // already PAGO only gets acknowledged.
                                if (StatusPedido.valueOf(pedido.getStatus()) == StatusPedido.NAO_PAGO) {

                                    String confirmadoOk = configuracaoLinxIO.getTelevendasService()
                                            .confirmarPagamentoTelevendas(configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(),
                                                    pedido.getCodigoFilial(), pedido.getCodigoTelevendas());

                                    // Only the exact string "true" counts as confirmed, and a null
                                    // reply throws on equals and goes to the catch. Any other
                                    // reply leaves the order NAO_PAGO and goes to the catch too,
                                    // so the message is held and the confirmation retried.
                                    if (confirmadoOk.equals("true")) {
                                        // The local status is updated first. The payment info is
                                        // then written with PROCESSING as the status passed along.
                                        configuracaoLinxIO.getIntegracaoDao().atualizarStatusPedido(pedido.getMessageId(), StatusPedido.PAGO, null);
                                        configuracaoLinxIO.getIntegracaoService().atualizarInfoStatusPagamento(
                                                        pedido.getCodigoTelevendas(), mensagem.getBody(),
                                                        configuracaoLinxIO.getIntegracaoDao(), StatusPedidoLinxIO.PROCESSING
                                        );
                                    } else {
                                        throw new TelevendasApiException("PAGAMENTO DO PEDIDO TELEVENDAS " + pedido.getCodigoTelevendas() + " NÃO CONFIRMADO: " + confirmadoOk);
                                    }
                                }
                                break;
                            case CANCELED:
                                // Cancellation proceeds for NAO_PAGO and for an order already
                                // CANCELADO, so a repeated CANCELED message repeats the
                                // confirmation and every follow-up update. An order already PAGO
                                // is left as it is.
                                if (StatusPedido.valueOf(pedido.getStatus()) == StatusPedido.NAO_PAGO
                                        || StatusPedido.valueOf(pedido.getStatus()) == StatusPedido.CANCELADO) {

                                    String canceladoOk = configuracaoLinxIO.getTelevendasService()
                                            .confirmarCancelamentoTelevendas(configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(),
                                                    pedido.getCodigoFilial(), pedido.getCodigoTelevendas());

                                    if (canceladoOk.equals("true")) {
                                        configuracaoLinxIO.getIntegracaoDao().atualizarStatusPedido(pedido.getMessageId(), StatusPedido.CANCELADO, null);
                                        configuracaoLinxIO.getIntegracaoService().atualizarInfoStatusPagamento(
                                                        pedido.getCodigoTelevendas(), mensagem.getBody(),
                                                        configuracaoLinxIO.getIntegracaoDao(), StatusPedidoLinxIO.CANCELED
                                        );
                                        // These run only after a "true" reply: the order's message
                                        // id is replaced by an empty string with status CANCELADO,
                                        // then stock is forced for the order's branch and sales
                                        // code.
                                        configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(), "", StatusPedido.CANCELADO);
                                        configuracaoLinxIO.getIntegracaoDao().forcarEstoquePedido(pedido.getCodigoFilial(), pedido.getCodigoTelevendas());
                                    }
                                }
                                break;
                        }

                        logger.debug(Jobs.IMPORTAR_STATUS_PAGAMENTO + " - SINALIZANDO ACK DE PAGAMENTO DO PEDIDO  " + mensagem.getBody().getOrderId());
                        // The success ack uses the fixed payment-imported message and the
                        // payment-status topic. If the ack itself throws, the catch below holds
                        // the message.
                        configuracaoLinxIO.getIntegracaoService().sinalizarAck(mensagem.getReceiptId(),
                                mensagem.getMessageId(), mensagem.getBody().getOrderId(), configuracaoLinxIO.getIdFilaStatusPagamento(), Feedback.SUCESSO,
                                MensagemAck.PAGAMENTO_IMPORTADO_COM_SUCESSO.getMensagem(), configuracaoLinxIO.getIdIntegracao(),
                                IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO
                        );
                    } else {
                        logger.debug(Jobs.IMPORTAR_STATUS_PAGAMENTO + " - PEDIDO NAO ENCONTRADO AINDA NA TABELA INTEGRADOR_LINX_ECOMMERCE_PEDIDO " + mensagem.getBody().getOrderId());
                        // An unknown order is held rather than acknowledged, and this hold call
                        // passes 300 as an extra argument that the catch's hold calls do not pass.
                        configuracaoLinxIO.getLinxIOApiService().hold(
                                mensagem.getReceiptId(),
                                configuracaoLinxIO.getIdFilaStatusPagamento(),
                                300,
                                mensagem.getMessageId(),
                                configuracaoLinxIO.getIdIntegracao(),
                                IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO);
                    }
                } catch (Throwable t) {
                    // ExcecaoService builds an Ack from the throwable and the message. When it
                    // returns null, the else branch only holds the message and records no error
                    // event.
                    Ack ack = ExcecaoService.processarExcecao(t, mensagem);

                    if (ack != null) {
                        // Each branch stores the Ack's feedback message and its JSON form, plus
                        // the message id, the message as JSON and the order id. The
                        // BadProdutoException branch calls an overload that takes one more
                        // argument, passed as null.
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
                            logger.error("ERRO GENÉRICO DA IMPORTACAO DE STATUS DE PAGAMENTO \n" + t.getMessage());
                            configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(), new JSONObject(ack.getFeedbackContent()).toString(),
                                    mensagem.getMessageId(), new JSONObject(mensagem).toString(), mensagem.getBody().getOrderId()
                            );
                        }

                        // Both outcomes of the Ack check end with the same hold on the
                        // payment-status queue, so a failed message is never acknowledged here.
                        configuracaoLinxIO.getLinxIOApiService().hold(
                                mensagem.getReceiptId(),
                                configuracaoLinxIO.getIdFilaStatusPagamento(),
                                mensagem.getMessageId(),
                                configuracaoLinxIO.getIdIntegracao(),
                                IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO
                        );
                    } else {
                        configuracaoLinxIO.getLinxIOApiService().hold(
                                mensagem.getReceiptId(),
                                configuracaoLinxIO.getIdFilaStatusPagamento(),
                                mensagem.getMessageId(),
                                configuracaoLinxIO.getIdIntegracao(),
                                IdentificadorLinxIO.TOPICO_STATUS_PAGAMENTO
                        );
                    }
                }
            }

            if (mensagens.isEmpty()) {
                Thread.sleep(30 * 1000);
            }
        } catch (Throwable t) {
            // This catches failures outside the per-message handler, such as the cache read or the
            // consume call. It prints the trace and sleeps 30 seconds; an interrupt, before or
            // during the sleep, ends it and is kept in the thread's interrupt flag.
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
