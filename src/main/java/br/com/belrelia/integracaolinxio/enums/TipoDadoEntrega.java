/*
 * Three plain shipment kind constants, with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoDadoEntrega {
    SHIPMENT_BY_CARRIER, SHIPMENT_BY_STORE, SHIPMENT_BY_MARKETPLACE;
}
