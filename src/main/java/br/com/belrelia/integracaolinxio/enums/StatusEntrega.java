/*
 * Eleven plain delivery state constants, with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusEntrega {
    PENDING,
    WAITING,
    PICKING,
    CHECKED,
    BILLING,
    INVOICED,
    SHIPPED,
    PICKUP_READY,
    DELIVERED,
    CANCELED,
    PICKUP_FAIL;
}
