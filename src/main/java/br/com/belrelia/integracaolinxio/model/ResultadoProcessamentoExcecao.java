/*
 * Pairs a user-facing error message with exception details; both are plain strings that stay null
 * until set.
 */
package br.com.belrelia.integracaolinxio.model;

public class ResultadoProcessamentoExcecao {
    private String mensagem;
    private String detalhesExcecao;

    /**
     * Obtem a mensagem que será exibida ao usuário.
     *
     * @return Mensagem de erro.
     */
    public String getMensagem() {
        // May be null when only the details were set.
        return mensagem;
    }

    /**
     * Define a mensagem que será exibida ao usuário.
     *
     * @param mensagem
     *        Mensagem de erro.
     */
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    /**
     * Obtém o detalhe(stacktrace) da exceção.
     *
     * @return Detalhes da exceção.
     */
    public String getDetalhesExcecao() {
        // Holds whatever text the caller stored; nothing here formats a stack trace.
        return detalhesExcecao;
    }

    /**
     * Define o detalhe(stacktrace) da exceção.
     *
     * @param detalhesExcecao
     *        Detalhes da exceção.
     */
    public void setDetalhesExcecao(String detalhesExcecao) {
        this.detalhesExcecao = detalhesExcecao;
    }
}
