/*
 * Holds one success message per constant, set in the constructor and read through getMensagem. No
 * method turns a message back into a constant.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum MensagemAck {

    CLIENTE_IMPORTADO_COM_SUCESSO("O cliente foi importado com sucesso!"),
    PEDIDO_IMPORTADO_COM_SUCESSO("O pedido foi importado com sucesso!"),
    PAGAMENTO_IMPORTADO_COM_SUCESSO("O status de pagamento foi importado com sucesso!"),
    ENTREGA_IMPORTADA_COM_SUCESSO("O status de entrega foi importado com sucesso!"),
    ENTREGA_IMPORTADA_COM_SUCESSO_BUS("O status de entrega (bus carrier) foi importado com sucesso!"),
    TRATAMENTO_PEDIDO_IMPORTADO_COM_SUCESSO_BUS("O tratamento do pedido foi importado com sucesso!");

    /**
     * Not final: setMensagem replaces the text for every user of the constant, since each enum
     * constant is one shared instance.
     */
    private String mensagem;

    MensagemAck(String mensagem) {
        this.setMensagem(mensagem);
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
