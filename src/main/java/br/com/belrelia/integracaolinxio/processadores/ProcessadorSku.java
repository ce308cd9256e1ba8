/*
 * Loads one page of SKU export records from the client's SKU DAO, either by start code and page
 * size or also filtered by a change-tracking value. It sorts the page by the records' natural
 * order and hands it to the inherited processarEntidades, together with a new fixed thread pool
 * and this object as the processing rule. publicarObjeto handles one SKU at a time: it publishes
 * the SKU to the client's SKU topic, records the returned message id as sent, then inserts or
 * updates the product's last-state row. Any Throwable in that sequence is turned by ExcecaoService
 * into a message and details, then stored as an export error event. All data access goes through
 * the ConfiguracaoCliente passed into each call.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.SkuExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoSku;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ProcessadorSku extends ProcessadorEntidade implements RegraProcessamento {
    /**
     * Thread count for each pool built per page, read from the tamanhoPoolEnvioSku property; when
     * the property is unset it is 1, so each pool has a single thread.
     */
    @Value(value = "${tamanhoPoolEnvioSku:1}")
    private Integer TAMANHO_POOL_ENVIO_SKU;

    @Override
    public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina, int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {
        List<SkuExportacao> listaSku = configuracaoLinxIO
                .getSkuDao()
                .getSkusPorChangeTracking(codigoInicioPagina, tamanhoPagina, changeTracking);

        // Sorts in place using SkuExportacao's own ordering, so the DAO must return a modifiable
        // list; an unmodifiable one makes Collections.sort throw UnsupportedOperationException.
        Collections.sort(listaSku);

        // Every call builds a fresh pool sized by TAMANHO_POOL_ENVIO_SKU rather than reusing one
        // across pages.
        return processarEntidades(
                configuracaoLinxIO,
                listaSku.toArray(),
                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_SKU, new CustomThreadFactory(Jobs.EXPORTAR_SKUS.toString())),
                this
        );
    }

    @Override
    public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoLinxIO) {
        List<SkuExportacao> listaSku = configuracaoLinxIO
                .getSkuDao()
                .getSkus(codigoInicioPagina, tamanhoPagina);

        // Same in-place sort as the change-tracking path, so both paths hand processarEntidades
        // pages in the same order.
        Collections.sort(listaSku);

        return processarEntidades(
                configuracaoLinxIO,
                listaSku.toArray(),
                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_SKU, new CustomThreadFactory(Jobs.EXPORTAR_SKUS.toString())),
                this
        );
    }

    @Override
    public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
        SkuExportacao sku = (SkuExportacao) objeto;

        try {
            // The last-state row is keyed by the product id, while the sent-message record further
            // down uses skuId; the two are different fields of the SKU.
            Integer codigoProduto = sku.getId();

            // Read before publishing; a null result means the product has no last-state row yet,
            // which later selects insert instead of update.
            UltimoEstadoSku ultimoEstadoSku = configuracaoLinxIO.getUltimoEstadoDao().getUltimoEstadoSku(codigoProduto);

            RespostaPublicacaoMensagem respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(
                    sku,
                    configuracaoLinxIO.getTopicoEnvioSku(),
                    configuracaoLinxIO.getIdIntegracao()
            );

            // skuId must be numeric: a value such as "A12" makes parseInt throw after the message
            // was already published, and the catch then records an error for a SKU that did go
            // out.
            configuracaoLinxIO.getIntegracaoDao().inserirSkuEnviado(
                    respostaPublicacaoMensagem.getMessageId(),
                    Integer.parseInt(sku.getSkuId()),
                    StatusObjetoEnviado.ENVIADO
            );

            // Both branches rebuild the state from the current SKU and the new message id; only
            // the DAO call differs, insert when no row existed and update otherwise.
            if (ultimoEstadoSku == null) {
                ultimoEstadoSku = popularUltimoEstadoSku(sku);
                ultimoEstadoSku.setUltimoIdMessage(respostaPublicacaoMensagem.getMessageId());

                configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoSku(ultimoEstadoSku);
            } else {
                ultimoEstadoSku = popularUltimoEstadoSku(sku);
                ultimoEstadoSku.setUltimoIdMessage(respostaPublicacaoMensagem.getMessageId());

                configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoSku(ultimoEstadoSku);

            }
        } catch (Throwable t) {
            // Catching Throwable also routes Errors into the error log. The SKU's id must be
            // non-null, or building the error event itself throws from inside the catch.
            ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);

            configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(
                    Jobs.EXPORTAR_SKUS,
                    resultadoProcessamentoExcecao.getMensagem(),
                    resultadoProcessamentoExcecao.getDetalhesExcecao(),
                    sku.getId().toString(),
                    sku.toString()
            );
        }
    }

    @Override
    public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {
        return 0;
    }

    /**
     * Copies the tracked fields onto a new state object, storing requiresShipping as 1 or 0.
     * Height, length, width and weight must all be non-null, or their getValue calls throw.
     */
    private UltimoEstadoSku popularUltimoEstadoSku(SkuExportacao sku) {
        UltimoEstadoSku ultimoEstadoSku = new UltimoEstadoSku();

        ultimoEstadoSku.setCodigoProduto(sku.getId());
        ultimoEstadoSku.setFlagEnvCorreios(sku.isRequiresShipping()? 1 : 0);
        ultimoEstadoSku.setAlturaEcommerce(sku.getHeight().getValue());
        ultimoEstadoSku.setComprimentoEcommerce(sku.getLength().getValue());
        ultimoEstadoSku.setLarguraEcommerce(sku.getWidth().getValue());
        ultimoEstadoSku.setPesoEcommerce(sku.getWeight().getValue());
        ultimoEstadoSku.setDescricaoProduto(sku.getTitle());

        return ultimoEstadoSku;
    }

    private boolean validarEstado (SkuExportacao sku, UltimoEstadoSku ultimoEstadoSku) {
        if ((sku.isRequiresShipping()? 1 : 0) != ultimoEstadoSku.getFlagEnvCorreios()) {
            return true;
        }

        if (new BigDecimal(sku.getHeight().getValue()).compareTo(new BigDecimal(ultimoEstadoSku.getAlturaEcommerce())) != 0) {
            return true;
        }

        if (new BigDecimal(sku.getWidth().getValue()).compareTo(new BigDecimal(ultimoEstadoSku.getLarguraEcommerce())) != 0) {
            return true;
        }

        if (new BigDecimal(sku.getLength().getValue()).compareTo(new BigDecimal(ultimoEstadoSku.getComprimentoEcommerce())) != 0) {
            return true;
        }

        if (new BigDecimal(sku.getWeight().getValue()).compareTo(new BigDecimal(ultimoEstadoSku.getPesoEcommerce())) != 0) {
            return true;
        }

        if (!Objects.equals(sku.getTitle(), ultimoEstadoSku.getDescricaoProduto())) {
            return true;
        }

        return false;
    }
}
