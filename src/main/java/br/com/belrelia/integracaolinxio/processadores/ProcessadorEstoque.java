/*
 * Exports stock records in three ways: one page selected by change tracking, a full sweep of every
 * branch the stock DAO lists, or a given list of product and branch pairs that the catalogue
 * processor uses. Each path sorts EstoqueExportacao rows by their natural order. The first two
 * hand the rows to the inherited export with a pool sized by tamanhoPoolEnvioEstoque and named
 * after the stock export job. publicarObjeto sends one record to the stock topic and records the
 * message as sent. It then inserts or updates the last known quantity and message id for that
 * product and branch. Any failure is stored as an export error event.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.dao.EstoqueDao;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EstoqueExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoEstoque;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ProcessadorEstoque extends ProcessadorEntidade implements RegraProcessamento {

    /**
     * Defaults to 5 when the property is absent; it sizes every pool this class creates.
     */
    @Value(value = "${tamanhoPoolEnvioEstoque:5}")
    private Integer TAMANHO_POOL_ENVIO_ESTOQUE;

    final static Logger logger = LoggerFactory.getLogger(ProcessadorEstoque.class);


    @Override
    public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina, int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {
        // Unlike the full sweep, this path respects the page start and size together with the
        // change-tracking value.
        Object[] estoques = configuracaoLinxIO.getEstoqueDao().getEstoqueProduto(
                codigoInicioPagina,
                tamanhoPagina,
                changeTracking).toArray();

         return processarEntidades(
                 configuracaoLinxIO,
                 estoques,
                 Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_ESTOQUE,
                        new CustomThreadFactory(Jobs.EXPORTAR_ESTOQUE.toString())),
                 this);
    }

    @Override
    public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoLinxIO) {
        List<Integer> codigosFiliaisPolo = configuracaoLinxIO.getEstoqueDao().getCodigosFiliais();

        List<EstoqueExportacao> estoques = Collections.synchronizedList(new ArrayList<>());

        boolean paramConfigurado = false;
        // The flag is true only when the DAO reports this setting exists; the same value is passed
        // to every per-branch query below.
        if(configuracaoLinxIO.getEstoqueDao().existCdFilialOrigEstoqueCommerce()){
            paramConfigurado = true;
        }

        // One query per branch, all appended to one list; an empty branch list yields an empty
        // array for the export.
        for (Integer codigoFilial : codigosFiliaisPolo) {
            estoques.addAll(
                    configuracaoLinxIO.getEstoqueDao().getEstoqueFilial(
                        codigoFilial,
                        paramConfigurado
                ));
        }

        Collections.sort(estoques);

        // The paging arguments are ignored here; every branch's stock goes to the single-page
        // export as one sorted array.
        return processarEntidadesMonoPagina(
                configuracaoLinxIO,
                estoques.toArray(),
                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_ESTOQUE,
                        new CustomThreadFactory(Jobs.EXPORTAR_ESTOQUE.toString())),
                this);
    }

    /**
     * Queries stock for each product and branch pair, skips pairs whose query returns null, and
     * returns the combined rows sorted by natural order. An empty input gives an empty list. The
     * origin-branch flag is read once and shared by all queries.
     */
    public List<EstoqueExportacao> processarCodigosProduto(List<ResultadoConsultaPrecoEstoque> resultados, EstoqueDao estoqueDao) {
        List<EstoqueExportacao> estoques = Collections.synchronizedList(new ArrayList<>());
        boolean paramConfigurado = false;

        if(estoqueDao.existCdFilialOrigEstoqueCommerce()) {
            paramConfigurado = true;
        }

        for (ResultadoConsultaPrecoEstoque resultado : resultados) {
            List<EstoqueExportacao> estoquesProduto = estoqueDao.getEstoqueProduto(
                    resultado.getCodigoProduto(),
                    resultado.getCodigoFilial(),
                    paramConfigurado
            );

            if (estoquesProduto != null) {
                estoques.addAll(estoquesProduto);
            }
        }

        Collections.sort(estoques);
        return estoques;
    }


    @Override
    public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {

        // The cast is outside the try, so an object of another type throws ClassCastException to
        // the caller instead of becoming an error event.
        EstoqueExportacao estoque = (EstoqueExportacao) objeto;

        try {
            Integer codigoProduto = estoque.getId();
            // locationId must be numeric; otherwise NumberFormatException is caught below and
            // recorded as an error before anything is published.
            Integer codigoFilial = Integer.parseInt(estoque.getLocationId());

            // The stored state is read before publishing so that afterwards the code can choose
            // between insert and update.
            UltimoEstadoEstoque ultimoEstadoEstoque = configuracaoLinxIO.getUltimoEstadoDao().getUltimoEstadoEstoque(codigoProduto, codigoFilial);

            RespostaPublicacaoMensagem resposta = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(
                    estoque,
                    configuracaoLinxIO.getTopicoEnvioEstoque(),
                    configuracaoLinxIO.getIdIntegracao()
            );

            // This is written before the state row, so if the state write then fails, the sent
            // record remains and an error event is also logged.
            configuracaoLinxIO.getIntegracaoDao().inserirEstoqueEnviado(
                    resposta.getMessageId(),
                    Integer.parseInt(estoque.getLocationId()),
                    estoque.getId(),
                    StatusObjetoEnviado.ENVIADO
            );

            // First export of this product and branch: a new state row holding the quantity and
            // message id is inserted.
            if (ultimoEstadoEstoque == null) {
                ultimoEstadoEstoque = new UltimoEstadoEstoque();
                ultimoEstadoEstoque.setCodigoFilial(codigoFilial);
                ultimoEstadoEstoque.setCodigoProduto(codigoProduto);
                ultimoEstadoEstoque.setQuantidade(estoque.getAvailableQuantity());
                ultimoEstadoEstoque.setUltimoIdMessage(resposta.getMessageId());

                configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoEstoque(ultimoEstadoEstoque);
            } else {
                // An existing row keeps its keys; only the quantity and the latest message id
                // change.
                ultimoEstadoEstoque.setQuantidade(estoque.getAvailableQuantity());
                ultimoEstadoEstoque.setUltimoIdMessage(resposta.getMessageId());

                configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoEstoque(ultimoEstadoEstoque);
            }
        } catch (Throwable t) {
            // Catching Throwable means errors are caught as well as exceptions; nothing is
            // rethrown, so the export carries on with the next record. The event stores the job,
            // the product id and the record's toString.
            ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);
            configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(
                    Jobs.EXPORTAR_ESTOQUE,
                    resultadoProcessamentoExcecao.getMensagem(),
                    resultadoProcessamentoExcecao.getDetalhesExcecao(),
                    estoque.getId().toString(),
                    estoque.toString()
            );
        }
    }

    @Override
    public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {
        // Counts by change tracking alone, with no branch filter.
        return configuracaoLinxIO.getEstoqueDao().countProdutos(changeTracking);
    }
}
