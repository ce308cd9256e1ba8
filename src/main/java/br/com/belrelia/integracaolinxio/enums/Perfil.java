/*
 * Two plain constants, TESTE and DEFAULT, with no attached data.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum Perfil {
    TESTE, DEFAULT;
}
