/*
 * Refreshes the shared queue cache for every configured client. It asks the queue API which queues
 * that client's integration subscribes to, stores each queue in GerenciadorFilasCache under the
 * client and the queue id, and logs a one-row table of approximate message counts.
 * ImportacaoStatusPagamentoJob reads this cache to decide whether to consume. An exception for one
 * client is logged, and the loop goes on with the next client.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.model.Fila;
import br.com.belrelia.integracaolinxio.model.Filas;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Job de monitoramento de filas LinxIO
 */

@Component
public class MonitoramentoFilasJob implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(MonitoramentoFilasJob.class);
    /**
     * Supplied through the constructor. Only the values are read; the map keys play no part in the
     * refresh.
     */
    private final Map<String, ConfiguracaoCliente> configuracoes;

    public MonitoramentoFilasJob(Map<String, ConfiguracaoCliente> configuracoes) {
        this.configuracoes = configuracoes;
    }

    @Override
    public void run() {
        for (ConfiguracaoCliente configuracao : configuracoes.values()) {
            try {
                Filas filas = configuracao.getLinxIOApiService()
                        .consultaFilasAssinadas(configuracao.getIdIntegracao());

                // A null response or a null queue list skips the client with a warning, and no
                // cache write is made for it on this pass.
                if (filas == null || filas.getQueues() == null) {
                    logger.warn("Nenhuma fila retornada para o cliente {}", configuracao.getCliente());
                    continue;
                }

                logger.info("=== Atualizando cache de filas para o cliente {} ===", configuracao.getCliente());

                List<Fila> listaFilas = filas.getQueues();

                // Each queue is stored under the client name and its own queue id, the same pair
                // the payment job uses to read it.
                filas.getQueues().forEach(fila ->
                        GerenciadorFilasCache.atualizarFila(configuracao.getCliente(), fila.getQueueId(), fila)
                );

                printTabelaFilas(configuracao.getCliente(), listaFilas);

                logger.info("=== Fim da atualização de filas para o cliente {} ===", configuracao.getCliente());

            } catch (Exception e) {
                // Only the exception message is logged, not the stack trace.
                logger.error("Erro ao consultar filas para cliente {}: {}",
                        configuracao.getCliente(), e.getMessage());
            }
        }
    }

    /**
     * Builds a header row, a separator row and a value row, with one 20-wide left-aligned column
     * per queue, sorted by topic id. For example, queues "b" with 5 messages and "a" with 0 give a
     * header of "| a" padded plus "| b" padded, ending in "|", and values 0 then 5. Ids longer
     * than 20 characters are not cut, so their columns widen. A null topic id makes the sort throw
     * after the cache was already updated.
     */
    private void printTabelaFilas(String cliente, List<Fila> filas) {
        // Ordena por nome tópico (TopicId)
        List<Fila> ordenadas = filas.stream()
                .sorted(Comparator.comparing(Fila::getTopicId))
                .collect(Collectors.toList());

        // Header
        String header = ordenadas.stream()
                .map(f -> String.format("| %-20s", f.getTopicId()))
                .collect(Collectors.joining("")) + "|";

        // Separador
        String separador = ordenadas.stream()
                .map(f -> "|---------------------")
                .collect(Collectors.joining("")) + "|";

        // Valores
        String valores = ordenadas.stream()
                .map(f -> String.format("| %-20d", f.getApproximateNumberOfMessages()))
                .collect(Collectors.joining("")) + "|";

        // The leading newline starts the table on its own line below the log prefix.
        String tabela = "\n" + header + "\n" + separador + "\n" + valores + "\n";

        logger.info("[{}] Fila(s):{}", cliente, tabela);
    }
}
