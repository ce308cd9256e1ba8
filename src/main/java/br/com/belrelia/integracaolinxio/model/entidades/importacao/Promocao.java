/*
 * Holds an order's promotions in two separate lists, one per item and one for the whole order.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Promocao {
    /**
     * Item and order lists are separate and either may be null when its JSON key is absent.
     */
    private List<ItemPromocao> itemPromotions;
    private List<PedidoPromocao> orderPromotions;

    public List<ItemPromocao> getItemPromotions() {
        return itemPromotions;
    }

    public void setItemPromotions(List<ItemPromocao> itemPromotions) {
        this.itemPromotions = itemPromotions;
    }

    public List<PedidoPromocao> getOrderPromotions() {
        return orderPromotions;
    }

    public void setOrderPromotions(List<PedidoPromocao> orderPromotions) {
        this.orderPromotions = orderPromotions;
    }
}
