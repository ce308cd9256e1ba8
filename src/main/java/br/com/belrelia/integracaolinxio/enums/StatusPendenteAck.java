/*
 * Three plain acknowledgement state constants, with no attached data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusPendenteAck {
	ACK_PENDENTE,
	ACK_SINALIZADO,
	ACK_SINALIZANDO;
}
