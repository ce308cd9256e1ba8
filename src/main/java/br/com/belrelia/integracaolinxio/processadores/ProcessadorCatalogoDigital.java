/*
 * Exports catalogue changes since a change-tracking value as two streams, stock and prices, for
 * the product and branch pairs the integration DAO reports as changed. Stock rows are loaded in
 * one pass through the injected stock processor. Prices are fetched per pair on a 32-thread pool
 * into a synchronized list, then sorted. Two tasks then run the inherited single-page export side
 * by side, one for stock and one for prices, each with its own 32-thread pool named after its job.
 * The caller waits up to two hours for both.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessadorCatalogoDigital extends ProcessadorEntidade implements RegraProcessamento {
    /**
     * Used twice: to load stock rows for the changed pairs and as the processor handed to the
     * stock export.
     */
    @Autowired
    private ProcessadorEstoque processadorEstoque;
    @Autowired
    private ProcessadorPreco processadorPreco;

    /**
     * Busca os estoques e os preços dos produtos alterados no catálogo digital e envia ambos em paralelo.
     */
    @Override
    public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina, int changeTracking, ConfiguracaoCliente configuracaoCliente) {
        // The page start and size arguments are not used; the whole set of changes since
        // changeTracking is loaded at once.
        List<ResultadoConsultaPrecoEstoque> resultadoConsultaPrecoEstoqueList = configuracaoCliente.getIntegracaoDao().getAlteracoesCatalogoDigital(changeTracking);

        // Estoque
        Object[] estoques = this.processadorEstoque.processarCodigosProduto(resultadoConsultaPrecoEstoqueList, configuracaoCliente.getEstoqueDao()).toArray();

        // Preco
        List<PrecoExportacao> precos = Collections.synchronizedList(new ArrayList<>());
        ExecutorService executor = Executors.newFixedThreadPool(32);

        for (ResultadoConsultaPrecoEstoque resultado : resultadoConsultaPrecoEstoqueList) {
            executor.execute(() -> {
                // Product and branch codes are unboxed with intValue, so a null code throws inside
                // the task, and that pair adds no prices.
                precos.addAll(configuracaoCliente.getPrecoDao().getPrecosPorProduto(resultado.getCodigoProduto().intValue(), resultado.getCodigoFilial().intValue(), false));
            });
        }
        // shutdown accepts no new tasks, so awaitTermination can return as soon as every queued
        // price lookup has finished, or after 20 minutes.
        executor.shutdown();

        try {
            executor.awaitTermination(20, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Threads finish in any order, so sorting by PrecoExportacao's natural order gives the
        // export a fixed sequence.
        Collections.sort(precos);

        ExecutorService executorEnvio = Executors.newFixedThreadPool(32);

        executorEnvio.execute(() -> {
            processarEntidadesMonoPagina(configuracaoCliente, estoques, Executors.newFixedThreadPool(32, new CustomThreadFactory(Jobs.EXPORTAR_ESTOQUE.toString())), this.processadorEstoque);
        });

        // Runs beside the stock task, so prices and stock go out in parallel, each on its own
        // pool.
        executorEnvio.execute(() -> {
            processarEntidadesMonoPagina(configuracaoCliente, precos.toArray(), Executors.newFixedThreadPool(32, new CustomThreadFactory(Jobs.EXPORTAR_PRECOS.toString())), this.processadorPreco);
        });

        executorEnvio.shutdown();
        try {
            executorEnvio.awaitTermination(2, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The result is built from two zeros, not from counts taken from the two exports.
        return new ResultadoProcessamento(0, 0);
    }

    @Override
    public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoCliente) {
        return null;
    }

    @Override
    public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoCliente) throws Exception {

    }

    @Override
    public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {
        return 0;
    }
}
