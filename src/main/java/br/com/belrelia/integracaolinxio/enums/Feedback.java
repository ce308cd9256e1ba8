package br.com.belrelia.integracaolinxio.enums;

public enum Feedback {
    SUCESSO, FALHA;
}
