/*
 * Describes one queue as read from JSON: its queueId, topicId, producerApplicationId and an
 * approximate message count.
 */
package br.com.belrelia.integracaolinxio.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra JSON properties are skipped instead of failing deserialization, so new fields on the
 * incoming side do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fila {

    private String queueId;
    /**
     * Boxed Integer, so it stays null when the JSON omits the count.
     */
    private Integer approximateNumberOfMessages;
    private String topicId;
    private String producerApplicationId;

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public Integer getApproximateNumberOfMessages() {
        return approximateNumberOfMessages;
    }

    public void setApproximateNumberOfMessages(Integer approximateNumberOfMessages) {
        this.approximateNumberOfMessages = approximateNumberOfMessages;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getProducerApplicationId() {
        return producerApplicationId;
    }

    public void setProducerApplicationId(String producerApplicationId) {
        this.producerApplicationId = producerApplicationId;
    }
}
