/*
 * Fourteen plain payment type constants, with no fields, methods or lookup.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum TipoPagamentoTelevendas {
    DINHEIRO,
    CHEQUE_AVISTA,
    CHEQUE_APRAZO,
    CARTAO,
    CONVENIO,
    CREDIARIO,
    VALE_COMPRA,
    DUPLICATA,
    NCC,
    PBM,
    OUTRA,
    PIX,
    TRANSFER,
    DEPOSIT
    ;
}
