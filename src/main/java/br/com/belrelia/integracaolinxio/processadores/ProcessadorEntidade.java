/*
 * Base of the export processors: hands each entity of a page to the rule's publicarObjeto on the
 * given pool, waits for all of them and reports how many were published and the id of the last
 * entity, from which the next page starts.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EntidadeExportacao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProcessadorEntidade {

    private static final Logger logger = LoggerFactory.getLogger(ProcessadorEntidade.class);

    /**
     * Publishes one page. The count is of the entities whose publicarObjeto ended without an
     * exception; the last id is that of the last entity of the page (0 for an empty page). The
     * pool is shut down at the end.
     */
    public ResultadoProcessamento processarEntidades(ConfiguracaoCliente configuracaoCliente, Object[] entidades,
            ExecutorService executorService, RegraProcessamento regraProcessamento) {
        List<Future<?>> envios = new ArrayList<>();
        try {
            for (Object entidade : entidades) {
                envios.add(executorService.submit(() -> {
                    regraProcessamento.publicarObjeto(entidade, configuracaoCliente);
                    return null;
                }));
            }
            int quantidadeProcessado = 0;
            for (Future<?> envio : envios) {
                try {
                    envio.get();
                    quantidadeProcessado++;
                } catch (Exception e) {
                    logger.error("ERRO AO PUBLICAR ENTIDADE: " + e.getMessage());
                }
            }
            int ultimoCodigoEntidade = 0;
            if (entidades.length > 0 && entidades[entidades.length - 1] instanceof EntidadeExportacao) {
                Integer id = ((EntidadeExportacao) entidades[entidades.length - 1]).getId();
                ultimoCodigoEntidade = id == null ? 0 : id;
            }
            return new ResultadoProcessamento(quantidadeProcessado, ultimoCodigoEntidade);
        } finally {
            executorService.shutdown();
        }
    }

    /**
     * Publishes every entity as one single page: the result reports no entity processed, so a
     * Paginador stops after this page.
     */
    public ResultadoProcessamento processarEntidadesMonoPagina(ConfiguracaoCliente configuracaoCliente, Object[] entidades,
            ExecutorService executorService, RegraProcessamento regraProcessamento) {
        ResultadoProcessamento resultado = processarEntidades(configuracaoCliente, entidades, executorService, regraProcessamento);
        return new ResultadoProcessamento(0, resultado.getUltimoCodigoEntidade());
    }
}
