/*
 * Drains the Linx.IO feedback queue for one client, using one producer thread and a fixed pool of
 * workers joined by a bounded local queue. processarJob first reads the queue size from the cache,
 * then does a first API read with one retry, and only then sizes and starts the workers. Each
 * worker takes a message, routes it by topic to an integration-table or order-status update, and
 * acks it. The producer keeps reading batches until the API returns nothing or the local queue
 * stays full. It deduplicates by messageId|receiptId in a set shared with the workers, then sends
 * one poison pill per worker and waits for the pool to end.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.IdentificadorLinxIO;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.enums.StatusPedido;
import br.com.belrelia.integracaolinxio.enums.Topico;
import br.com.belrelia.integracaolinxio.excecao.BadTopicoException;
import br.com.belrelia.integracaolinxio.model.Fila;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.MensagemFeedback;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Consumidor de feedbacks do Linx.IO
 * (producer + pool de workers).
 */
@Component
public class ConsumoFeedbackJob implements JobImportacao {

    /**
     * Sentinel compared by reference in the worker loop; the shutdown step queues one per worker,
     * and each thread exits after taking one.
     */
    private static final MensagemFeedback POISON_PILL = new MensagemFeedback();
    /**
     * Consecutive failed offers after which the producer stops reading; the count is reset to zero
     * whenever a message is queued on the first try or on the extra wait.
     */
    private static final int MAX_FULL_QUEUE_RETRIES = 5;
    /**
     * Pause before the second, longer offer attempt for a message that did not fit.
     */
    private static final long RETRY_DELAY_MS = 2000;
    /**
     * How long shutdown waits for workers to drain the queue before calling shutdownNow.
     */
    private static final int AWAIT_TERMINATION_MINUTES = 60;

    /**
     * Upper bound on worker threads; the pool actually used is the smaller of this and the
     * approximate queue size.
     */
    @Value("${tamanhoPoolImportarFeedback:5}")
    private Integer TAMANHO_POOL;
    /**
     * Prefix used in every log line of this job.
     */
    public Jobs JOB = Jobs.CONSUMIR_FEEDBACK;

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {

        // Dedup local da fila
        final Set<String> idsEmFila = ConcurrentHashMap.newKeySet();

        // 1) Verifica se a fila de feedback já retornou do cache
        Fila feedbackQueue = GerenciadorFilasCache.getFila(configuracaoLinxIO.getCliente(), configuracaoLinxIO.getIdFilaConsumoFeedback());
        // Without the cached queue there is no size estimate, so the run ends without calling the
        // API.
        if (feedbackQueue == null) {
            logger.info(JOB.name() + " - Fila 'feedback' não retornou no cache — verificar assinatura da fila");
            return;
        }

        // 2) Quantidade aproximada no Linx.IO (via cache, sem bater na API)
        Integer approxObj = feedbackQueue.getApproximateNumberOfMessages();
        // A null cached count is treated as an empty queue.
        int approx = (approxObj != null) ? approxObj : 0;
        logger.info(JOB.name() + " - Quantidade aproximada de feedbacks na fila do Linx.IO: {}", approx);

        // Sleeps 30 s before returning, so an empty queue costs this thread a fixed pause rather
        // than an API call.
        if (approx <= 0) {
            try {
                logger.info(JOB.name() + " - Nenhum feedback na fila do Linx.IO");
                Thread.sleep(30000);
            } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            return;
        }

        // 3) Primeira leitura na API, com uma nova tentativa em caso de erro
        List<MensagemFeedback> primeiraLeitura = consumirPrimeiraLeituraComRetry(configuracaoLinxIO);
        // Null means both read attempts threw; an empty list means the API answered with no
        // messages.
        if (primeiraLeitura == null) {
            // falha já logada
            return;
        }
        if (primeiraLeitura.isEmpty()) {
            try {
                logger.info("{} - Cache indicava {} mensagens na fila, porém a primeira leitura na API veio vazia (cache defasado). Aguardando {} ms.",
                        JOB.name(), approx, 30000);
                Thread.sleep(30000);
            } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            return;
        }

        // 4) Pool dimensionado pela quantidade aproximada detectada
        int poolSize = Math.min(TAMANHO_POOL, Math.max(1, approx));
        // Example: with TAMANHO_POOL 5, approx 3 gives 3 workers and approx 40 gives 5; Math.max
        // keeps at least one worker.
        logger.info(JOB.name() +" - Usando poolSize = {}", poolSize);

        // Fila local (tamPool * 10)
        final LinkedBlockingQueue<MensagemFeedback> filaLocal = new LinkedBlockingQueue<>(poolSize * 10);

        // 5) Workers
        final ExecutorService workers = Executors.newFixedThreadPool(poolSize,new CustomThreadFactory("importacao-feedback-worker"));
        // Counts every message a worker finished, whether it failed or not, for the final log
        // line.
        final AtomicInteger processedCount = new AtomicInteger(0);

        // Each worker blocks on take until a message or pill arrives; an error in one message is
        // logged and the loop goes on to the next.
        final Runnable workerRunnable = () -> {
            try {
                while (true) {
                    // Blocks while the queue is empty; an interrupt here ends the worker through
                    // the outer catch.
                    MensagemFeedback msg = filaLocal.take();
                    if (msg == POISON_PILL) {
                        logger.info("{} - Recebeu poison pill — encerrando {}", JOB.name(), Thread.currentThread().getName());
                        break;
                    }
                    logger.debug(JOB.name() + " - Iniciando processamento feedback {} na thread {}", msg.getMessageId(), Thread.currentThread().getName());
                    try {
                        processarMensagemFeedBack(configuracaoLinxIO, msg);
                    } catch (Throwable t) {
                        logger.error(JOB.name() + " - Erro ao processar feedback {}", msg.getMessageId(), t);
                    }finally {
                        // sai do dedup (somente após tratar)
                        idsEmFila.remove(chaveDedupFeedback(msg));
                        // Incremented in finally so that failed messages are counted too.
                        processedCount.incrementAndGet();
                        logger.debug(JOB.name() + " - Finalizou feedback {} na thread {}", msg.getMessageId(), Thread.currentThread().getName());
                    }
                }
            } catch (InterruptedException ie) {
                // Restores the interrupt flag and lets the thread end, which is how shutdownNow
                // stops a worker blocked on take.
                Thread.currentThread().interrupt();
            }
        };
        // The same Runnable is submitted poolSize times; every thread runs its own loop over the
        // shared filaLocal.
        for (int i = 0; i < poolSize; i++) { workers.submit(workerRunnable); }

        // 6) Producer
        List<MensagemFeedback> feedbacks = primeiraLeitura;
        // Counts only messages actually placed in filaLocal, not those skipped as duplicates or
        // dropped.
        long consumed = 0;
        int consecutiveFullQueueCount = 0;
        try {
            while (feedbacks != null && !feedbacks.isEmpty()) {
                for (MensagemFeedback mensagem : feedbacks) {
                    // deduplicação por mensagem (messageId + receiptId)
                    final String id = chaveDedupFeedback(mensagem);
                    // add returns false when the key is already present, meaning the same
                    // messageId|receiptId is still queued or in a worker. A key leaves the set
                    // only after a worker handles it, so a later redelivery is processed again.
                    if (!idsEmFila.add(id)) {
                        logger.info("{} - Ignorando feedback duplicado na fila local: {}", JOB.name(), id);
                        continue;
                    }
                    boolean enfileirada;
                    try {
                        // Waits up to 5 s for space; workers taking messages free room in the
                        // bounded queue.
                        enfileirada = filaLocal.offer(mensagem, 5, TimeUnit.SECONDS);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        // The key is removed so that a message that was never queued does not
                        // block a later copy.
                        idsEmFila.remove(id);
                        break;
                    }
                    // Slow path: the key is dropped, the failure is counted, and after a pause one
                    // longer offer is tried.
                    if (!enfileirada) {
                        consecutiveFullQueueCount++;
                        // se não enfileirou, não manter no dedup
                        idsEmFila.remove(id);

                        logger.warn("{} - Fila local cheia ({}/{}) — aguardando antes de tentar novamente...", JOB.name(), consecutiveFullQueueCount, MAX_FULL_QUEUE_RETRIES);
                        // Example: five batches of messages each failing both offers in a row
                        // reach the limit of 5 and stop the producer.
                        if (consecutiveFullQueueCount >= MAX_FULL_QUEUE_RETRIES) {
                            logger.error("{} - Fila local permaneceu cheia por muito tempo ({} tentativas consecutivas). Encerrando producer.", JOB.name(), consecutiveFullQueueCount);
                            break;
                        }
                        try { Thread.sleep(RETRY_DELAY_MS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
                        try {
                            // A message queued here has already been removed from idsEmFila, so
                            // the worker's remove for it has no effect.
                            if (filaLocal.offer(mensagem, 10, TimeUnit.SECONDS)) {
                                consecutiveFullQueueCount = 0; enfileirada = true;
                            } else {
                                // The message is dropped for this run, and the failure counter
                                // keeps its value, so the next failure moves closer to the limit.
                                logger.error("{} - Ainda não conseguiu enfileirar feedback {} após espera extra.", JOB.name(), mensagem.getMessageId());
                                enfileirada = false;
                            }
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    } else {
                        consecutiveFullQueueCount = 0;
                    }
                    if (enfileirada) consumed++;
                }

                // The break inside the for only leaves the current batch; this check also leaves
                // the batch loop, as does an interrupt of the producer.
                if (consecutiveFullQueueCount >= MAX_FULL_QUEUE_RETRIES || Thread.currentThread().isInterrupted()) break;

                // Reads the next batch; this call never returns null, since errors become an empty
                // list.
                feedbacks = consumirFilaFeedbackProducer(configuracaoLinxIO);
                // An empty batch, including one caused by two failed reads, ends production.
                if (feedbacks != null && feedbacks.isEmpty()) {
                    logger.info(JOB.name() + " - Nenhuma mensagem retornada pelo Linx.IO — encerrando consumo.");
                    break;
                }
            }
        } finally {
            // 7) Poison pills
            logger.info("{} - Producer finalizado. Total de mensagens enfileiradas: {}. Enviando poison pills ({} workers)...", JOB.name(), consumed, poolSize);
            // Runs in finally, so pills are sent even if the producer throws; without them,
            // workers would stay blocked on take and awaitTermination would wait its full hour.
            int i = 0;
            while (i < poolSize) {
                // put blocks while the queue is full; workers still draining messages make room
                // for the pills.
                try { filaLocal.put(POISON_PILL); i++; }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    logger.warn("{} - Interrompido ao enviar poison pill {}", JOB.name(), i + 1);
                    break;
                }
            }
            // 8) Shutdown
            workers.shutdown();
            try {
                // Pills are queued after all messages, so workers finish the backlog before
                // exiting; the timeout covers workers still busy after 60 minutes.
                if (!workers.awaitTermination(AWAIT_TERMINATION_MINUTES, TimeUnit.MINUTES)) {
                    logger.warn(JOB.name() + " - Timeout aguardando workers; forçando shutdownNow()");
                    workers.shutdownNow();
                }
            } catch (InterruptedException e) {
                // If this thread is interrupted while waiting, workers are interrupted too and the
                // flag is restored.
                workers.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // Read after the pool has ended, so it counts handled messages; this can differ from
        // consumed when the pool was forced down.
        logger.info(JOB.name() + " - ImportacaoFeedbackJob finalizado. Feedbacks processados = {}" , processedCount.get());
    }

    /**
     * Reads one batch, and on an exception waits 1 s and tries once more. It returns null only
     * when both attempts throw, which processarJob treats as an abort; a null API result becomes
     * an empty list.
     */
    private List<MensagemFeedback> consumirPrimeiraLeituraComRetry(ConfiguracaoCliente configuracaoLinxIO) {
        try {
            List<MensagemFeedback> r = configuracaoLinxIO.getLinxIOApiService().consumirFilaFeedback(configuracaoLinxIO.getIdFilaConsumoFeedback(), configuracaoLinxIO.getIdIntegracao());
            return r != null ? r : Collections.emptyList();
        } catch (Exception e) {
            logger.error(JOB.name() + " - Erro ao consumir fila no Linx.IO (primeira leitura), tentando novamente", e);
            try { Thread.sleep(1000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
            try {
                List<MensagemFeedback> r = configuracaoLinxIO.getLinxIOApiService().consumirFilaFeedback(configuracaoLinxIO.getIdFilaConsumoFeedback(), configuracaoLinxIO.getIdIntegracao());
                return r != null ? r : Collections.emptyList();
            } catch (Exception e2) {
                logger.error(JOB.name() + " - Erro na segunda tentativa (primeira leitura). Abortando execução.", e2);
                return null;
            }
        }
    }

    /**
     * The same two-attempt read as above, but a second failure returns an empty list, so the
     * producer loop ends just as it does when the queue is drained.
     */
    private List<MensagemFeedback> consumirFilaFeedbackProducer(ConfiguracaoCliente configuracaoLinxIO) {
        try {
            List<MensagemFeedback> r = configuracaoLinxIO.getLinxIOApiService().consumirFilaFeedback(configuracaoLinxIO.getIdFilaConsumoFeedback(), configuracaoLinxIO.getIdIntegracao());
            return r != null ? r : Collections.emptyList();
        } catch (Exception e) {
            logger.error(JOB.name() + " - Erro ao consumir fila no Linx.IO (producer), tentando novamente", e);
            try { Thread.sleep(1000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
            try {
                List<MensagemFeedback> r = configuracaoLinxIO.getLinxIOApiService().consumirFilaFeedback(configuracaoLinxIO.getIdFilaConsumoFeedback(), configuracaoLinxIO.getIdIntegracao());
                return r != null ? r : Collections.emptyList();
            } catch (Exception e2) {
                logger.error(JOB.name() + " - Erro na segunda tentativa de consumo (producer)", e2);
                return Collections.emptyList();
            }
        }
    }

    /**
     * Chave de dedup local do feedback (por mensagem recebida).
     * Usa messageId + receiptId.
     */
    static String chaveDedupFeedback(MensagemFeedback mensagem) {
        // Null ids become empty strings; for example, messageId "a" with a null receiptId gives
        // "a|".
        String mid = mensagem.getMessageId() != null ? mensagem.getMessageId() : "";
        String rid = mensagem.getReceiptId() != null ? mensagem.getReceiptId() : "";
        return mid + "|" + rid;
    }

    /**
     * Routes one feedback by topic to a table or order-status update, then acks it on the feedback
     * queue. The ack is sent after the switch for every topic, including those matched only by
     * default.
     */
    private void processarMensagemFeedBack(ConfiguracaoCliente configuracaoLinxIO, MensagemFeedback feedback) {
        // qualquer Throwable é registrado no log e a thread aguarda 20s antes de seguir
        try {
            // Stays null when reading the topic throws BadTopicoException.
            Topico topico = null;
            try {
                topico = feedback.getBody().getTopico();
            } catch (BadTopicoException e) {
                e.printStackTrace();
            }
            // Export topics map to the integration table whose row is updated; order topics carry
            // the status written when Linx.IO reports an error. A topic that could not be read
            // updates nothing, like one matched only by default, and is still acked below.
            if (topico != null) switch (topico) {
                case PRODUCT:         processarFeedbackExportacao("INTEGRADOR_LINX_ECOMMERCE_PRODUTO", feedback, configuracaoLinxIO); break;
                case ESTOQUE:         processarFeedbackExportacao("INTEGRADOR_LINX_ECOMMERCE_ESTOQUE", feedback, configuracaoLinxIO); break;
                case PRICE:           processarFeedbackExportacao("INTEGRADOR_LINX_ECOMMERCE_PRECO", feedback, configuracaoLinxIO); break;
                case FULFILLMENT_STATUS: processarFeedbackStatusPedido(feedback, StatusPedido.FULFILLMENT_RECUSADO, configuracaoLinxIO); break;
                case ORDER_EXCEPTION: processarFeedbackStatusPedido(feedback, StatusPedido.CANCELADO, configuracaoLinxIO); break;
                case LOCATION:        processarFeedbackExportacao("INTEGRADOR_LINX_ECOMMERCE_FILIAL", feedback, configuracaoLinxIO); break;
                case SKU:             processarFeedbackExportacao("INTEGRADOR_LINX_ECOMMERCE_SKU", feedback, configuracaoLinxIO); break;
                case ORDER_PAYMENT_STATUS: processarFeedbackStatusPedido(feedback, StatusPedido.PEDIDO_PAGAMENTO_RECUSADO, configuracaoLinxIO); break;
                default: break;
            }
            Instant inicioInsercaoAckPendente = Instant.now();
            try {
                // Spaces are stripped from the receipt id before it is sent; an ack failure is
                // only printed, and the message is still counted as processed.
                configuracaoLinxIO.getLinxIOApiService().sinalizarAckParaFeedback(
                        feedback.getReceiptId().replace(" ", ""),
                        feedback.getBody().getReferenceMessageId(),
                        configuracaoLinxIO.getIdFilaConsumoFeedback(),
                        configuracaoLinxIO.getIdIntegracao(),
                        IdentificadorLinxIO.TOPICO_FEEDBACK
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            Instant fimInsercaoAckPendente = Instant.now();
            logger.debug("SINALIZOU ACK EM  " +  Duration.between(inicioInsercaoAckPendente, fimInsercaoAckPendente).toMillis() + "ms");
        } catch (Throwable t) {
            logger.error(JOB.name() + " - Erro ao processar feedback {}", feedback.getMessageId(), t);
            try {
                Thread.sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * SUCCESS marks the row matching referenceMessageId as a feedback success, and ERROR marks it
     * as failed and stores the body message; other types change nothing.
     */
    private void processarFeedbackExportacao(String nomeTabela, MensagemFeedback feedback, ConfiguracaoCliente configuracaoCliente) {
        switch(feedback.getBody().getType()){
            case SUCCESS:
                configuracaoCliente.getIntegracaoDao().atualizarTabelaIntegracao(feedback.getBody().getReferenceMessageId(), StatusObjetoEnviado.FEEDBACK_SUCESSO, nomeTabela);
                break;
            case ERROR:
                configuracaoCliente.getIntegracaoDao().atualizarTabelaIntegracao(feedback.getBody().getReferenceMessageId(), StatusObjetoEnviado.FEEDBACK_FALHA, nomeTabela, feedback.getBody().getMessage());
                break;
        }
    }

    /**
     * On SUCCESS the order is rewritten with its current status from getStatusAtualTelevendas and
     * a null message, or skipped when that status is null. On ERROR it gets the topic's status,
     * e.g. CANCELADO for ORDER_EXCEPTION, and the error text.
     */
    private void processarFeedbackStatusPedido(MensagemFeedback feedback, StatusPedido statusErro, ConfiguracaoCliente configuracaoCliente) {
        switch(feedback.getBody().getType()){
            case SUCCESS:
                StatusPedido statusTelevendas = configuracaoCliente.getIntegracaoDao().getStatusAtualTelevendas(feedback.getBody().getReferenceMessageId());
                if(statusTelevendas != null){
                    configuracaoCliente.getIntegracaoDao().atualizarStatusPedidoIdMessageStatus(feedback.getBody().getReferenceMessageId(), statusTelevendas, null);
                }
                break;
            case ERROR:
                configuracaoCliente.getIntegracaoDao().atualizarStatusPedidoIdMessageStatus(feedback.getBody().getReferenceMessageId(), statusErro, feedback.getBody().getMessage() );
                break;
        }
    }
}
