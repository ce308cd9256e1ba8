/*
 * The two ways a shipment can be sent: by carrier or by store.
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

public enum TipoEnvio {
    SHIPMENT_BY_CARRIER,
    SHIPMENT_BY_STORE;
}
