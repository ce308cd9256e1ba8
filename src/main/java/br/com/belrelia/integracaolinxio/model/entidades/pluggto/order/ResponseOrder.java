/*
 * One page of PluggTo orders.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * Jackson reads a page of orders into the total count, the number shown and the result list,
 * skipping unknown keys. Unlike the invoice page, it carries no hash for a next page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseOrder {

    /**
     * Boxed, so missing counts read as null.
     */
    private Long total;
    private Long showing;
    private List<OrderWrapper> result;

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

    public List<OrderWrapper> getResult() {
        return result;
    }

    public void setResult(List<OrderWrapper> result) {
        this.result = result;
    }

}
