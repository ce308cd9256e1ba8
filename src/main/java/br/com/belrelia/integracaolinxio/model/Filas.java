/*
 * Wraps a list of Fila objects and looks one up by its identifiers.
 */
package br.com.belrelia.integracaolinxio.model;

import java.util.List;

public class Filas {
    
    private List<Fila> queues;
    
    public List<Fila> getQueues() {
        return queues;
    }

    public void setQueues(List<Fila> queues) {
        this.queues = queues;
    }

    /**
     * Scans queues in list order and returns the first whose topicId and queueId equal the given
     * ones, or null when none matches.
     */
    public Fila findQueue(String topicId, String producerApplicationId, String queueId) {
        return this.queues
                .stream()
                .filter(q -> topicId.equals(q.getTopicId()))
                .filter(q -> queueId.equals(q.getQueueId()))
                .findFirst()
                .orElse(null);
    }
}
