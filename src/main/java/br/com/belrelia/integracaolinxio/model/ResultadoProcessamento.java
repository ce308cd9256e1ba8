/*
 * Result of one processed page: how many records were handled and the last entity code seen. The
 * RegraProcessamento methods return it, and their docs say the next page call takes the last code
 * of the previous page, so a caller can loop page after page.
 */
package br.com.belrelia.integracaolinxio.model;

/**
 * Resultado da página processada.
 *
 */
public class ResultadoProcessamento {
    private int ultimoCodigoEntidade;
    private int quantidadeProcessado;

    /**
     * The argument order is count first, then last code: new ResultadoProcessamento(50, 1234)
     * means 50 records processed, ending at code 1234.
     */
    public ResultadoProcessamento(int quantidadeProcessado, int ultimoCodigoEntidade){
        this.setQuantidadeProcessado(quantidadeProcessado);
        this.setUltimoCodigoEntidade(ultimoCodigoEntidade);
    }

    /**
     * Obtém o último código da entidade no conjunto da página.
     *
     * @return Último código da entidade no conjunto da página.
     */
    public int getUltimoCodigoEntidade() {
        // Value to pass as ultimoCodigoEntidade when asking for the next page.
        return ultimoCodigoEntidade;
    }

    /**
     * Define o último código da entidade no conjunto da página.
     *
     * @param ultimoCodigoEntidade
     *        Último código da entidade no conjunto da página.
     */
    public void setUltimoCodigoEntidade(int ultimoCodigoEntidade) {
        this.ultimoCodigoEntidade = ultimoCodigoEntidade;
    }

    /**
     * Total de registros processados na página.
     *
     * @return Total de registros processados na página.
     */
    public int getQuantidadeProcessado() {
        // A count of 0 tells the caller that the page held no records.
        return quantidadeProcessado;
    }

    /**
     * Define o total de registros processados na página.
     *
     * @param quantidadeProcessado
     *        Total de registros processados na página.
     */
    public void setQuantidadeProcessado(int quantidadeProcessado) {
        this.quantidadeProcessado = quantidadeProcessado;
    }
}
