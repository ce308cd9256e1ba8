/*
 * Two plain constants, SUCCESS and ERROR, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoFeedback {
    SUCCESS, ERROR;
}
