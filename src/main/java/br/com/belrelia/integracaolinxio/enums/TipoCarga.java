/*
 * Two plain constants, FULL and COMPLEMENTAR, with no data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoCarga {
	FULL,
	COMPLEMENTAR;
}
