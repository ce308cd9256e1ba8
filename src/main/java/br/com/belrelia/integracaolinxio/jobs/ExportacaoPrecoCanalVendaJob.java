/*
 * Sends promotional prices to the e-commerce sales channel, but only when the integration DAO
 * reports that channel pricing is in use. processarJob reads the pending promotions, marks each
 * one and loads its product prices. It then hands those prices to the inherited
 * processarEntidades, which calls back publicarObjeto for each price on a new fixed thread pool.
 * publicarObjeto publishes one price, records the sent message and inserts or updates the last
 * known price state for that product and branch. After each promotion, the result counts decide
 * whether the promotion is stored with status 2 and a success message or with status 3 and an
 * error message, in both cases together with the JSON of all its prices.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.ECanalVenda;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.PromocaoPendente;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoPreco;
import br.com.belrelia.integracaolinxio.processadores.ProcessadorEntidade;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ExportacaoPrecoCanalVendaJob extends ProcessadorEntidade implements JobImportacao, RegraProcessamento {

    @Value("${tamanhoPaginaPreco:100}")
    private Integer TAMANHO_PAGINA_PRECO;
    /**
     * Number of worker threads in the pool created for each promotion; defaults to 5 unless
     * tamanhoPoolEnvioPrecoPromocao overrides it.
     */
    @Value("${tamanhoPoolEnvioPrecoPromocao:5}")
    private Integer TAMANHO_POOL_ENVIO_PRECO_PROMO;
    /**
     * Passed as the job identifier when each sent price is recorded through inserirPrecoEnviado;
     * error events use the enum constant directly instead.
     */
    public Jobs JOB = Jobs.EXPORTAR_PRECO_PROMOCAO;

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Serializes the whole price list of a promotion so it can be stored with the promotion's
     * result.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        // Any exception, including one from JSON serialization or a DAO call, ends the whole run
        // at that point and is only logged; promotions not yet reached in the loop are left
        // untouched.
        try {
            if (configuracaoLinxIO.getIntegracaoDao().utilizaPrecoCanalDeVenda()) {
                // The channel is passed as the enum ordinal, so reordering the ECanalVenda
                // constants changes which promotions are read.
                List<PromocaoPendente> listPromos = configuracaoLinxIO.getPromocaoDao().consultarPromocoesPendentes(ECanalVenda.ECOMMERCE.ordinal());
                if (listPromos.size() > 0) {
                    logger.info(Jobs.EXPORTAR_PRECO_PROMOCAO + " - PROMOÇÕES PENDENTES DE ENVIO AO E-COMMERCE: " + listPromos.size());
                    for (PromocaoPendente promo : listPromos) {
                        logger.info(Jobs.EXPORTAR_PRECO_PROMOCAO + " - ENVIANDO PRODUTOS DO TABLOIDE: " + promo.getCdTabloide() + " - LOJA: " + promo.getCdFilial());
                        // The promotion is set to status 1 before its prices are read, so if
                        // anything below throws, it keeps status 1 and never receives a result.
                        configuracaoLinxIO.getPromocaoDao().updateStatusPendencia(promo.getCdCtr(), 1);

                        List<PrecoExportacao> precosAlterados = configuracaoLinxIO.getPromocaoDao().getPrecosPorProduto(promo.getCdTabloide(), promo.getCdFilial());
                        // Each promotion gets its own fixed pool of TAMANHO_POOL_ENVIO_PRECO_PROMO
                        // threads named after the job; passing this instance as the rule makes
                        // each price come back to publicarObjeto.
                        ResultadoProcessamento resultadoProcessamento = processarEntidades(configuracaoLinxIO,
                                precosAlterados.toArray(),
                                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_PRECO_PROMO, new CustomThreadFactory(Jobs.EXPORTAR_PRECO_PROMOCAO.toString())),
                                this);

                        // A processed count short of the price count, or a last entity code of 0,
                        // both count as failure; for example, 10 prices with 9 processed give
                        // status 3 even though 9 were published.
                        if (resultadoProcessamento.getQuantidadeProcessado() != precosAlterados.size() || resultadoProcessamento.getUltimoCodigoEntidade() == 0) {
                            configuracaoLinxIO.getPromocaoDao().updateRetornoPromocao(promo, 3, objectMapper.writeValueAsString(precosAlterados), "Erro ao enviar preços!");
                        } else {
                            configuracaoLinxIO.getPromocaoDao().updateRetornoPromocao(promo, 2, objectMapper.writeValueAsString(precosAlterados), "Enviado com sucesso!");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.info(Jobs.EXPORTAR_PRECO_PROMOCAO + " - ERRO AO ENVIAR PREÇOS PROMOCIONAIS \n" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina, int changeTracking, ConfiguracaoCliente configuracaoCliente) {
        return null;
    }

    @Override
    public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoCliente) {
        return null;
    }

    @Override
    public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
        // The cast assumes every element from getPrecosPorProduto is a PrecoExportacao; it runs
        // outside the try, so a ClassCastException propagates to the caller instead of becoming an
        // error event.
        PrecoExportacao preco = (PrecoExportacao) objeto;
        try {
            Integer codigoProduto = preco.getId();
            // The branch code is the third dash-separated part of the price list id, so "a-b-12"
            // gives 12; fewer than three parts or a non-numeric part throws and lands in the catch
            // below.
            Integer codigoFilial = Integer.parseInt(preco.getPriceListId().split("-")[2]);
            // Looked up before publishing only to choose between insert and update; its contents
            // are not reused.
            UltimoEstadoPreco ultimoEstadoPreco = configuracaoLinxIO.getUltimoEstadoDao().getUltimoEstadoPreco(codigoProduto, codigoFilial);

            // Publishing happens before anything is stored, so a failure here leaves no sent-price
            // row and no state change for this price.
            RespostaPublicacaoMensagem resposta = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(preco, configuracaoLinxIO.getTopicoEnvioPreco(), configuracaoLinxIO.getIdIntegracao());
            configuracaoLinxIO.getIntegracaoDao().inserirPrecoEnviado(resposta.getMessageId(), preco.getId(), Integer.parseInt(preco.getPriceListId().split("-")[2]), StatusObjetoEnviado.ENVIADO, JOB);

            // Both branches build a fresh state from the published price and the new message id;
            // the only difference is insert for the first price of a product and branch, update
            // otherwise.
            if (ultimoEstadoPreco == null) {
                ultimoEstadoPreco = popularUltimoEstadoPreco(preco);
                ultimoEstadoPreco.setUltimoIdMessage(resposta.getMessageId());
                configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoPreco(ultimoEstadoPreco);
            } else {
                ultimoEstadoPreco = popularUltimoEstadoPreco(preco);
                ultimoEstadoPreco.setUltimoIdMessage(resposta.getMessageId());
                configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoPreco(ultimoEstadoPreco);
            }
        } catch (Throwable t) {
            // The failure is stored as an export error event keyed by product id and is not
            // rethrown, so publicarObjeto returns normally after a failed price.
            ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);
            configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(Jobs.EXPORTAR_PRECO_PROMOCAO, resultadoProcessamentoExcecao.getMensagem(), resultadoProcessamentoExcecao.getDetalhesExcecao(), preco.getId().toString(), preco.toString());
        }
    }

    @Override
    public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {
        return null;
    }

    /**
     * Copies the list price, offer price and offer end date, and parses the branch from the price
     * list id the same way as publicarObjeto; the caller sets the message id.
     */
    private UltimoEstadoPreco popularUltimoEstadoPreco(PrecoExportacao preco) {
        UltimoEstadoPreco ultimoEstadoPreco = new UltimoEstadoPreco();
        ultimoEstadoPreco.setPreco(preco.getListPrice());
        ultimoEstadoPreco.setCodigoFilial(Integer.parseInt(preco.getPriceListId().split("-")[2]));
        ultimoEstadoPreco.setCodigoProduto(preco.getId());
        ultimoEstadoPreco.setPrecoOferta(preco.getSalesPrice());
        ultimoEstadoPreco.setDataFimTabloide(preco.getSalesPriceTo());
        return ultimoEstadoPreco;
    }
}
