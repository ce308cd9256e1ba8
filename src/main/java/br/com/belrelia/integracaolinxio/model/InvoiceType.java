/*
 * Lists the two invoice kinds; the Invoice two-argument constructor chooses SALE.
 */
package br.com.belrelia.integracaolinxio.model;

public enum InvoiceType {
    SALE, RETURN
}
