/*
 * One page of PluggTo invoices, with the hash of the next page.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * Jackson reads a page of invoices into the total count, the number shown on this page, the list
 * of results and the hash for the next page, skipping unknown keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseInvoice {

    /**
     * Boxed counts, so an answer without them leaves null rather than 0.
     */
    private Long total;
    private Long showing;
    private List<Result> result;
    /**
     * Read from the JSON key hash_next; null when the answer carries none.
     */
    @JsonProperty("hash_next")
    private String hashNext;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Long getShowing() {
        return showing;
    }

    public void setShowing(Long showing) {
        this.showing = showing;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public String getHashNext() {
        return hashNext;
    }

    public void setHashNext(String hashNext) {
        this.hashNext = hashNext;
    }

}
