/*
 * Imports customers from a consumption queue into the sales system and acknowledges each message.
 * processarJob first checks the cached approximate queue size and sleeps 30 seconds when it is
 * zero or the queue is not cached; otherwise it consumes one batch through the API service. Each
 * message with at least one address is converted, registered, linked to its external customer id
 * and acknowledged as a success. A failure on a message is passed to ExcecaoService, which
 * produces either an error ack with a stored error event or a hold of that message. A failure
 * outside the per-message handling is swallowed after a 30-second pause.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.enums.Feedback;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.MensagemAck;
import br.com.belrelia.integracaolinxio.excecao.BadEnderecoException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.ClienteTelevendas;
import br.com.belrelia.integracaolinxio.model.Fila;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.CorpoMensagemCliente;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemCliente;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ImportacaoClienteJob implements JobImportacao {

    private final Integer TAMANHO_POOL = 2;
    public Jobs JOB = Jobs.IMPORTAR_CLIENTE;
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        try {

            Fila clienteQueue = GerenciadorFilasCache.getFila(configuracaoLinxIO.getCliente(), configuracaoLinxIO.getIdFilaConsumoCliente());
            // A queue missing from the cache counts as zero messages, so the job sleeps instead of
            // consuming; because the count is approximate, a positive value can still yield an
            // empty batch.
            int approx = clienteQueue != null ? clienteQueue.getApproximateNumberOfMessages().intValue() : 0;

            if (approx <= 0) {
                logger.info(JOB.name() + " - Nenhum registro na fila de CLIENTES do Linx.IO");
                // If this sleep is interrupted, the outer catch keeps the interrupt.
                Thread.sleep(30000L);
                return;
            }

            logger.info(Jobs.IMPORTAR_CLIENTE + " - CONSUMINDO FILA DE CLIENTES NO LINX I/O");
            List<MensagemCliente> mensagens = configuracaoLinxIO.getLinxIOApiService()
                    .consumirFilaCliente(configuracaoLinxIO.getIdFilaConsumoCliente(), configuracaoLinxIO.getIdIntegracao());

            for (MensagemCliente mensagemCliente : mensagens) {
                CorpoMensagemCliente corpoMensagemCliente = mensagemCliente.getBody();
                try {
                    // A null address list and an empty one both raise BadEnderecoException, so
                    // only customers with at least one address reach registration.
                    if (corpoMensagemCliente.getAddresses() != null) {
                        if (corpoMensagemCliente.getAddresses().isEmpty()) {
                            throw new BadEnderecoException("Endereço do cliente ausente!");
                        }
                        ClienteTelevendas clienteTelevendas = configuracaoLinxIO.getTelevendasService().converterClienteParaTelevendas(corpoMensagemCliente);
                        // Registers the converted customer at the client's vendas server URL,
                        // passing 1 as the last argument, and gets back the new customer code used
                        // for the mapping row below.
                        int codigoClienteTelevendas = configuracaoLinxIO.getTelevendasService().cadastrarCliente(clienteTelevendas, configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(), 1);
                        configuracaoLinxIO.getIntegracaoService().inserirClienteImportado(codigoClienteTelevendas, corpoMensagemCliente.getCustomerId(), configuracaoLinxIO.getIntegracaoDao());
                        // The success ack is sent only after the mapping row is stored; if
                        // inserirClienteImportado throws, the message takes the error path below
                        // instead.
                        configuracaoLinxIO.getIntegracaoService().sinalizarAck(mensagemCliente.getReceiptId(), mensagemCliente.getMessageId(), corpoMensagemCliente.getCustomerId(), configuracaoLinxIO.getIdFilaConsumoCliente(), Feedback.SUCESSO, MensagemAck.CLIENTE_IMPORTADO_COM_SUCESSO.getMensagem(), configuracaoLinxIO.getIdIntegracao(), IdentificadorLinxIO.TOPICO_CLIENTE);
                    } else {
                        throw new BadEnderecoException("Endereço do cliente ausente! Addresses NULL");
                    }
                } catch (Throwable t) {
                    // processarExcecao decides the outcome: a non-null Ack means the failure is
                    // reported back with that feedback, while null means the message is put on
                    // hold.
                    Ack ack = ExcecaoService.processarExcecao(t, mensagemCliente);
                    if (ack != null) {
                        // For a TelevendasApiException, the converted customer payload is also
                        // stored as JSON, next to the feedback message, the additional info and
                        // the full message JSON.
                        if (t instanceof TelevendasApiException) {
                            TelevendasApiException televendasApiException = (TelevendasApiException) t;
                            configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(), new JSONObject(ack.getFeedbackContent().getAdditionalInfo()).toString(), mensagemCliente.getMessageId(), new JSONObject(mensagemCliente).toString(), mensagemCliente.getBody().getCustomerId(), new JSONObject(televendasApiException.getClienteTelevendas()).toString());
                        } else {
                            configuracaoLinxIO.getIntegracaoDao().insertEventoErroImportacao(JOB, ack.getFeedbackContent().getMessage(), new JSONObject(ack.getFeedbackContent().getAdditionalInfo()).toString(), mensagemCliente.getMessageId(), new JSONObject(mensagemCliente).toString(), mensagemCliente.getBody().getCustomerId());
                        }
                        configuracaoLinxIO.getLinxIOApiService().sinalizarAck(configuracaoLinxIO.getIdFilaConsumoCliente(), ack, mensagemCliente.getMessageId(), configuracaoLinxIO.getIdIntegracao(), IdentificadorLinxIO.TOPICO_CLIENTE);
                    } else {
                        // The hold is sent with both the receipt id and the message id of the
                        // failed message.
                        configuracaoLinxIO.getLinxIOApiService().hold(mensagemCliente.getReceiptId(), configuracaoLinxIO.getIdFilaConsumoCliente(), mensagemCliente.getMessageId(), configuracaoLinxIO.getIdIntegracao(), IdentificadorLinxIO.TOPICO_CLIENTE);
                    }
                }
            }

            // An empty batch after a positive approximate count also waits 30 seconds before
            // returning.
            if (mensagens.isEmpty()) {
                try {
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

        } catch (Throwable t) {
            logger.error(JOB.name() + " - Erro ao importar clientes", t);
            if (t instanceof InterruptedException) Thread.currentThread().interrupt();
            try {
                Thread.sleep(30000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
}
