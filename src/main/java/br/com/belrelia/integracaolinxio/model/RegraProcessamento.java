package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;

/**
 * Interface com definições da regra de processamento.
 *
 */
public interface RegraProcessamento {

    /**
     * Processa uma página de dados buscando os dados no Change Tracking.
     *
     * @param ultimoCodigoEntidade
     *        Último código da entidade buscado na página anterior.
     * @param tamanhoPagina
     *        Tamanho da página a ser buscado.
     * @param changeTracking
     *        Versão do Change Tracking a partir da qual os dados alterados são buscados.
     * @param configuracao
     *        Configurações do cliente.
     *
     * @return Resultado do processamento da página.
     */
    ResultadoProcessamento processarPaginaDadosPorChangeTracking(int ultimoCodigoEntidade, int tamanhoPagina, int changeTracking,
                                                                 ConfiguracaoCliente configuracao);

    /**
     * Processa uma página de dados.
     *
     * @param ultimoCodigoEntidade
     *        Último código da entidade buscado na página anterior. Primeira vez que está consultando deve ser utilizado 0(zero).
     * @param tamanhoPagina
     *        Tamanho da página a ser buscado.
     * @param configuracao
     *        Configurações do cliente.
     *
     * @return Resultado do processamento da página.
     */
    ResultadoProcessamento processarPaginaDados(int ultimoCodigoEntidade, int tamanhoPagina, ConfiguracaoCliente configuracao);

    /**
     * Faz a publicação do objeto.
     *
     * @param objeto
     *           Um objeto que será enviado.
     * @param configuracao
     *        Configurações do cliente.
     * @throws Exception
     */
    void publicarObjeto(Object objeto, ConfiguracaoCliente configuracao) throws Exception;

    /**
     * Consulta o total de registro na base via Change Tracking.
     *
     * @param changeTracking
     *        Versão do Change Tracking a partir da qual os registros alterados são contados.
     * @param configuracao
     *        Configurações do cliente.
     * @return Total de registros.
     */
    Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracao);
}
