/*
 * Four plain constants for the sending and feedback state of an object.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusObjetoEnviado {
    FALHA_AO_ENVIAR, ENVIADO, FEEDBACK_SUCESSO, FEEDBACK_FALHA;

}
