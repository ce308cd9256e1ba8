/*
 * Two plain constants, PERSON and COMPANY, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoCliente {
    PERSON, COMPANY;
}
