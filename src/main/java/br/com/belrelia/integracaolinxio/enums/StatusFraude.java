/*
 * Three plain constants in mixed case, so valueOf needs these exact spellings.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusFraude {
    InAnalisys, Approved, Refused;
}
