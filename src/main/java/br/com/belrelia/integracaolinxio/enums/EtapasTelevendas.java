/*
 * Maps each stage constant to a display text and turns a text back into its constant. The lookup
 * walks values() in declaration order and returns the first constant whose text equals the input
 * exactly, throwing BadEtapaException when none matches.
 */
package br.com.belrelia.integracaolinxio.enums;

import br.com.belrelia.integracaolinxio.excecao.BadEtapaException;

public enum EtapasTelevendas {
    RECEBIMENTO("RECEBIMENTO"),
    CONFECCAO("CONFECCAO"),
    SEPARACAO("SEPARACAO"),
    PARTIDA("PARTIDA"),
    ENTREGUE("ENTREGUE"),
    CANCELADO("CANCELADO"),
    ALTERACAO("ALTERACAO"),
    PENDENCIA("PENDENCIA"),
    RETORNO("RETORNO"),
    DEVOLUCAO("DEVOLUCAO"),
    EMITINDO_CUPOM_FISCAL("EMITINDO CUPOM FISCAL"),
    PESQUISA("PESQUISA"),
    CANCELADO_CUPOM(
            "CANCELADO_CUPOM"
    ),
    DEVOLUCAO_PARCIAL("DEVOLUCAO PARCIAL"),
    PAGAMENTO("PAGAMENTO"),
    AGUARDANDO_RECEBIMENTO("AGUARDANDO RECEBIMENTO"),
    CONFERIDO("CONFERIDO"),
    SAIDA("SAIDA"),
    /**
     * Shares the text AGUARDANDO RECEBIMENTO with AGUARDANDO_RECEBIMENTO, so a lookup by that text
     * always returns AGUARDANDO_RECEBIMENTO, which is declared earlier.
     */
    AGUARD_RECEBIMENTO("AGUARDANDO RECEBIMENTO"),
    AGUARD_SEPARACAO("AGUARDANDO SEPARACAO"),
    EM_CHECKOUT("EM CHECKOUT"),
    AGUARD_CONF("AGUARDANDO CONFECCAO"),
    EM_SEPARACAO("EM SEPARACAO"),
    AGUARD_CONF_BALCAO("AGUARDANDO CONFECCAO BALCAO"),
    AGUARD_ENTREGUE("AGUARDANDO ENTREGUA BALCAO"),
    RESOL_PENDENCIA("RESOLUCAO PENDENCIA"),
    PEDIDO_PESQUISA("PEDIDO PESQUISA"),
    CANCELAMENTO_CUPOM("CANCELAMENTO DE CUPOM FISCAL"),
    PEDIDO_ABANDONADO("PEDIDO ABANDONADO"),
    NAO_PAGO("NAO_PAGO"),
    AGUARD_FATURAMENTO_EXTERNO("PEDIDO COM FATURAMENTO EXTERNO");

    /**
     * Not final, so setMensagem changes the text on the single shared instance of the constant.
     */
    private String mensagem;

    EtapasTelevendas(String mensagem) {
        setMensagem(mensagem);
    }

    /**
     * The match is case-sensitive and exact: EMITINDO CUPOM FISCAL, with spaces, gives
     * EMITINDO_CUPOM_FISCAL, while the underscored form throws, and so does null, since
     * equals(null) is false.
     */
    public static EtapasTelevendas getEtapaPorMensagem(String mensagem) throws BadEtapaException {
        for (final EtapasTelevendas etapa : EtapasTelevendas.values()) {
            if (etapa.getMensagem().equals(mensagem)) {
                return etapa;
            }
        }
        throw new BadEtapaException(mensagem);
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
