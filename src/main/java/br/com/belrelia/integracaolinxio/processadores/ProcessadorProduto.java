/*
 * Exports products from the client database to the Linx IO API and keeps a per-product snapshot of
 * what was sent. The two page methods load a page of products, either by change-tracking version
 * or by code range, sort it, and hand it to the inherited processarEntidades with a fresh
 * fixed-size thread pool and this instance as the RegraProcessamento. publicarObjeto publishes one
 * product, records the message id as sent, and inserts or updates the product's last-state
 * snapshot. When the resend flag is on, it then reloads that product's stock and prices for its
 * ecommerce branches and republishes them through the stock and price processors.
 */
package br.com.belrelia.integracaolinxio.processadores;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusObjetoEnviado;
import br.com.belrelia.integracaolinxio.model.RegraProcessamento;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.ResultadoConsultaPrecoEstoque;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamento;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoExcecao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.AtributoAdicional;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.EstoqueExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.PrecoExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.ProdutoExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.verificacao.UltimoEstadoProduto;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton, so the injected processors and the two configuration values below are shared
 * by every thread that publishes products; the shown code never writes to them after injection.
 */
@Service
public class ProcessadorProduto extends ProcessadorEntidade implements RegraProcessamento {

    private static final Logger logger = LoggerFactory.getLogger(ProcessadorProduto.class);

    /**
     * Thread count for the pool created on each page call; it is 1 when the property is absent.
     */
    @Value("${tamanhoPoolEnvioProduto:1}")
    private Integer TAMANHO_POOL_ENVIO_PRODUTO;

    /**
     * When true, each product whose publication and snapshot save succeed also triggers
     * reenviarEstoqueEPreco; it is false when the property is absent.
     */
    @Value("${reenviarEstoquePrecoAposAlteracaoProduto:false}")
    private boolean reenviarEstoquePrecoAposAlteracaoProduto;

    @Autowired
    private ProcessadorEstoque processadorEstoque;

    @Autowired
    private ProcessadorPreco processadorPreco;

    /**
     * Loads one page of products filtered by the change-tracking version and processes it. This
     * DAO overload takes changeTracking first, then tamanhoPagina, then codigoInicioPagina.
     */
    @Override
    public ResultadoProcessamento processarPaginaDadosPorChangeTracking(int codigoInicioPagina, int tamanhoPagina, int changeTracking, ConfiguracaoCliente configuracaoLinxIO) {

        // The special-prescription flag is read from the integration DAO on every page call and is
        // only passed through to the product query.
        boolean utilizaControleEspecialReceita = configuracaoLinxIO.getIntegracaoDao().utilizaControleEspecialReceita();

        List<ProdutoExportacao> produtos = configuracaoLinxIO.getProdutoDao().getProdutos(changeTracking, tamanhoPagina, codigoInicioPagina,
                configuracaoLinxIO.getConfiguracaoEspecificaCliente().getUtilizarTabelaFabricante(), utilizaControleEspecialReceita);
        // Sorting uses ProdutoExportacao's natural ordering, so the array handed on follows that
        // order rather than the order the query returned.
        Collections.sort(produtos);
        // A new pool, named after the EXPORTAR_PRODUTOS job, is created for each call and passed
        // with this instance to the inherited processarEntidades.
        return processarEntidades(configuracaoLinxIO,
                produtos.toArray(),
                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_PRODUTO, new CustomThreadFactory(Jobs.EXPORTAR_PRODUTOS.toString())), this);

    }

    /**
     * Follows the same flow as the change-tracking variant but pages by product code only. Here
     * the DAO overload takes codigoInicioPagina before tamanhoPagina.
     */
    @Override
    public ResultadoProcessamento processarPaginaDados(int codigoInicioPagina, int tamanhoPagina, ConfiguracaoCliente configuracaoLinxIO) {

        boolean utilizaControleEspecialReceita = configuracaoLinxIO.getIntegracaoDao().utilizaControleEspecialReceita();

        List<ProdutoExportacao> produtos = configuracaoLinxIO.getProdutoDao().getProdutos(codigoInicioPagina, tamanhoPagina, configuracaoLinxIO.getConfiguracaoEspecificaCliente().getUtilizarTabelaFabricante(), utilizaControleEspecialReceita);
        Collections.sort(produtos);
        return processarEntidades(configuracaoLinxIO,
                produtos.toArray(),
                Executors.newFixedThreadPool(TAMANHO_POOL_ENVIO_PRODUTO, new CustomThreadFactory(Jobs.EXPORTAR_PRODUTOS.toString())), this);
    }

    /**
     * Publishes one product and records it. Any Throwable from publishing, recording, building the
     * snapshot or the resend step is caught and written as an export error event. It is not
     * rethrown.
     */
    @Override
    public void publicarObjeto(Object objeto, ConfiguracaoCliente configuracaoLinxIO)
            throws Exception {
        ProdutoExportacao produto = (ProdutoExportacao) objeto;
        try {
            Integer codigoProduto = produto.getId();
            // The previous snapshot is read before publishing. Its only use below is to choose
            // between insert and update.
            UltimoEstadoProduto ultimoEstadoProduto = configuracaoLinxIO.getUltimoEstadoDao().getUltimoEstadoProduto(codigoProduto);
            // The returned message id ties the sent-product record and the new snapshot to this
            // publication.
            RespostaPublicacaoMensagem respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(objeto, configuracaoLinxIO.getTopicoEnvioProduto(), configuracaoLinxIO.getIdIntegracao());
            // The product is recorded as ENVIADO right after the API call. If a later step fails,
            // this record stays and an error event is also written.
            configuracaoLinxIO.getIntegracaoDao().inserirProdutoEnviado(respostaPublicacaoMensagem.getMessageId(), produto.getId(), StatusObjetoEnviado.ENVIADO);

            // Both branches build the snapshot fresh from the current product and differ only in
            // the DAO call: insert when no snapshot exists for the code, update otherwise.
            if (ultimoEstadoProduto == null) {
                ultimoEstadoProduto = popularUltimoEstadoProduto(produto);
                ultimoEstadoProduto.setUltimoIdMessage(respostaPublicacaoMensagem.getMessageId());
                configuracaoLinxIO.getUltimoEstadoDao().inserirUltimoEstadoProduto(ultimoEstadoProduto);
            } else {
                ultimoEstadoProduto = popularUltimoEstadoProduto(produto);
                ultimoEstadoProduto.setUltimoIdMessage(respostaPublicacaoMensagem.getMessageId());
                configuracaoLinxIO.getUltimoEstadoDao().atualizarUltimoEstadoProduto(ultimoEstadoProduto);
            }

            // This runs on the same thread after the snapshot is saved. Finishing this product's
            // publication therefore waits for the stock and price resends to end or time out.
            if (reenviarEstoquePrecoAposAlteracaoProduto) {
                reenviarEstoqueEPreco(codigoProduto, configuracaoLinxIO);
            }

        } catch (Throwable t) {
            // ExcecaoService turns the throwable into a message and detail text. The product id is
            // stored as the key and its toString as the payload of the error event.
            ResultadoProcessamentoExcecao resultadoProcessamentoExcecao = ExcecaoService.processarExcecao(t);
            configuracaoLinxIO.getIntegracaoDao().insertEventoErroExportacao(Jobs.EXPORTAR_PRODUTOS,
                    resultadoProcessamentoExcecao.getMensagem(), resultadoProcessamentoExcecao.getDetalhesExcecao(),
                    produto.getId().toString(), produto.toString());
        }
    }

    /**
     * Republishes current stock and prices of one product for each branch pair the DAO returns.
     * Stock comes from one call, prices are fetched per pair on a five-thread pool, and then all
     * items are published on a second five-thread pool. Every failure is logged and nothing
     * reaches the caller.
     */
    private void reenviarEstoqueEPreco(Integer codigoProduto, ConfiguracaoCliente configuracaoLinxIO) {
        try {
            List<ResultadoConsultaPrecoEstoque> paresFilial = configuracaoLinxIO.getIntegracaoDao().listarFiliaisEcommercePorProduto(codigoProduto);
            // With no branch pairs there is nothing to resend, and no pools are created.
            if (paresFilial.isEmpty()) {
                return;
            }

            // Stock for all pairs comes from a single call to the stock processor, made before any
            // price lookup starts.
            List<EstoqueExportacao> estoques = processadorEstoque.processarCodigosProduto(paresFilial, configuracaoLinxIO.getEstoqueDao());
            // This setting is read once here and captured by every price task.
            boolean utilizaPrecoCanalDeVenda = configuracaoLinxIO.getIntegracaoDao().utilizaPrecoCanalDeVenda();

            // The list is synchronized because the price tasks add to it from several threads at
            // once.
            List<PrecoExportacao> precos = Collections.synchronizedList(new ArrayList<>());
            ExecutorService poolBuscaPreco = Executors.newFixedThreadPool(5);
            for (ResultadoConsultaPrecoEstoque par : paresFilial) {
                poolBuscaPreco.execute(() -> {
                    try {
                        precos.addAll(configuracaoLinxIO.getPrecoDao().getPrecosPorProduto(
                                par.getCodigoProduto(), par.getCodigoFilial(), utilizaPrecoCanalDeVenda));
                    } catch (Exception e) {
                        logger.error("Erro ao buscar preco para produto {} filial {} apos alteracao de produto", par.getCodigoProduto(), par.getCodigoFilial(), e);
                    }
                });
            }
            // shutdown accepts no new tasks, and awaitTermination blocks for up to 10 minutes. The
            // price lookups therefore finish, or the wait ends, before the list is read below.
            poolBuscaPreco.shutdown();
            poolBuscaPreco.awaitTermination(10, TimeUnit.MINUTES);

            // Stock and price items share one pool of five threads, so the order in which they
            // reach the API is not fixed. A failed item is logged and does not stop the others.
            ExecutorService poolEnvio = Executors.newFixedThreadPool(5);
            for (EstoqueExportacao estoque : estoques) {
                poolEnvio.execute(() -> {
                    try {
                        processadorEstoque.publicarObjeto(estoque, configuracaoLinxIO);
                    } catch (Exception e) {
                        logger.error("Erro ao reenviar estoque para produto {} apos alteracao de produto", codigoProduto, e);
                    }
                });
            }
            // Iterated while holding the list's lock, so a lookup still running after the wait
            // cannot change it meanwhile.
            synchronized (precos) {
            for (PrecoExportacao preco : precos) {
                poolEnvio.execute(() -> {
                    try {
                        processadorPreco.publicarObjeto(preco, configuracaoLinxIO);
                    } catch (Exception e) {
                        logger.error("Erro ao reenviar preco para produto {} apos alteracao de produto", codigoProduto, e);
                    }
                });
            }
            }
            // Waits up to 30 minutes for all resends before control returns to publicarObjeto.
            poolEnvio.shutdown();
            poolEnvio.awaitTermination(30, TimeUnit.MINUTES);

        } catch (Throwable t) {
            // Any Throwable ends here as a single log line with the product code, including an
            // interrupt during either wait or a DAO failure.
            logger.error("Erro ao reenviar estoque/preco apos alteracao de produto {}", codigoProduto, t);
        }
    }

    /**
     * Counts the products for a change-tracking version, using the same manufacturer-table setting
     * that the change-tracking page query receives.
     */
    @Override
    public Integer countDadosChangeTracking(int changeTracking, ConfiguracaoCliente configuracaoCliente) {

        return configuracaoCliente.getProdutoDao().countProdutos(changeTracking, configuracaoCliente.getConfiguracaoEspecificaCliente().getUtilizarTabelaFabricante());
    }

    /**
     * Builds a snapshot of the tracked fields: description, brand, up to three category levels,
     * the first SKU's dimensions and barcode, tag, flag and attribute strings, warranty and six
     * named attributes. Brand, category and a non-empty SKU list are required. Otherwise the
     * resulting exception is caught in publicarObjeto and no snapshot is saved.
     */
    private UltimoEstadoProduto popularUltimoEstadoProduto(ProdutoExportacao produto) {
        UltimoEstadoProduto ultimoEstadoProduto = new UltimoEstadoProduto();

        ultimoEstadoProduto.setCodigoProduto(produto.getId());
        ultimoEstadoProduto.setDescricao(produto.getDescription());
        ultimoEstadoProduto.setCodigoMarca(produto.getBrand().getId());
        ultimoEstadoProduto.setNomeMarca(produto.getBrand().getName());
        ultimoEstadoProduto.setCodigoDepartamento(produto.getCategory().getId());
        ultimoEstadoProduto.setNomeDepartamento(produto.getCategory().getName());

        // The category tree maps the top level to the department, its child to the category and
        // the grandchild to the subcategory. Missing levels leave those snapshot fields unset.
        if (produto.getCategory().getChild() != null) {
            ultimoEstadoProduto.setCodigoCategoria(produto.getCategory().getChild().getId());
            ultimoEstadoProduto.setNomeCategoria(produto.getCategory().getChild().getName());
            if (produto.getCategory().getChild().getChild() != null) {
                ultimoEstadoProduto.setCodigoSubCategoria(produto.getCategory().getChild().getChild().getId());
                ultimoEstadoProduto.setNomeSubCategoria(produto.getCategory().getChild().getChild().getName());
            }
        }

        // Only the first SKU's dimensions are stored, taken from getValue of each measure. Any
        // further SKUs are ignored.
        ultimoEstadoProduto.setAlturaEcommerce(produto.getSkus().get(0).getHeight().getValue());
        ultimoEstadoProduto.setComprimentoEcommerce(produto.getSkus().get(0).getLength().getValue());
        ultimoEstadoProduto.setPesoEcommerce(produto.getSkus().get(0).getWeight().getValue());
        ultimoEstadoProduto.setLarguraEcommerce(produto.getSkus().get(0).getWidth().getValue());

        // Without identifiers on the first SKU, the barcode stays unset.
        if (produto.getSkus().get(0).getIdentifiers() != null) {
            ultimoEstadoProduto.setCodigoBarras(produto.getSkus().get(0).getIdentifiers().getDefaultGtin());
        }

        ultimoEstadoProduto.setTags(produto.getTagsToString());
        ultimoEstadoProduto.setFlags(produto.getFlagsToString());
        ultimoEstadoProduto.setAtributos(produto.getAtributosToString());
        ultimoEstadoProduto.setGarantia(produto.getWarranty());

        // Each named attribute is optional and is skipped when absent. Tipo_Produto,
        // Tipo_Medicamento and Retem_Receita store the id of the attribute's data; Registro_MS,
        // Ingrediente_Ativo and Classe_Terapeutica store its value.
        AtributoAdicional atributoTipoProduto = getAtributoPorId("Tipo_Produto", produto);
        if (atributoTipoProduto != null) {
            ultimoEstadoProduto.setTipoProdutoId(atributoTipoProduto.getData().getId());
        }

        AtributoAdicional atributoTipoMedicamento = getAtributoPorId("Tipo_Medicamento", produto);
        if (atributoTipoMedicamento != null) {
            ultimoEstadoProduto.setTipoMedicamentoId(atributoTipoMedicamento.getData().getId());
        }

        AtributoAdicional atributoRetemReceita = getAtributoPorId("Retem_Receita", produto);
        if (atributoRetemReceita != null) {
            ultimoEstadoProduto.setRetemReceita(atributoRetemReceita.getData().getId());
        }

        AtributoAdicional atributoRegistroMs = getAtributoPorId("Registro_MS", produto);
        if (atributoRegistroMs != null) {
            ultimoEstadoProduto.setRegistroMs(atributoRegistroMs.getData().getValue());
        }

        AtributoAdicional atributoPrincipioAtivo = getAtributoPorId("Ingrediente_Ativo", produto);
        if (atributoPrincipioAtivo != null) {
            ultimoEstadoProduto.setPrincipioAtivo(atributoPrincipioAtivo.getData().getValue());
        }

        AtributoAdicional atributoClasseTerapeutica = getAtributoPorId("Classe_Terapeutica", produto);
        if (atributoClasseTerapeutica != null) {
            ultimoEstadoProduto.setClasseTerapeutica(atributoClasseTerapeutica.getData().getValue());
        }

        return ultimoEstadoProduto;
    }

    private boolean validarEstado(ProdutoExportacao produto, UltimoEstadoProduto ultimoEstadoProduto) {

        if (!Objects.equals(produto.getDescription(), ultimoEstadoProduto.getDescricao())) {
            return true;
        }

        if (!Objects.equals(produto.getBrand().getId(), ultimoEstadoProduto.getCodigoMarca())) {
            return true;
        }

        if (!Objects.equals(produto.getBrand().getName(), ultimoEstadoProduto.getNomeMarca())) {
            return true;
        }

        if (!Objects.equals(produto.getCategory().getId(), ultimoEstadoProduto.getCodigoDepartamento())) {
            return true;
        }

        if (!Objects.equals(produto.getCategory().getName(), ultimoEstadoProduto.getNomeDepartamento())) {
            return true;
        }

        if (ultimoEstadoProduto.getCodigoCategoria() != null) {
            try {
                if (!Objects.equals(produto.getCategory().getChild().getId(), ultimoEstadoProduto.getCodigoCategoria())) {
                    return true;
                }

                if (!Objects.equals(produto.getCategory().getChild().getName(), ultimoEstadoProduto.getNomeCategoria())) {
                    return true;
                }
            } catch (NullPointerException e) {
                return true;
            }
        } else if (produto.getCategory().getChild() != null) {
            return true;
        }

        if (ultimoEstadoProduto.getCodigoSubCategoria() != null) {
            try {
                if (!Objects.equals(produto.getCategory().getChild().getChild().getId(), ultimoEstadoProduto.getCodigoSubCategoria())) {
                    return true;
                }

                if (!Objects.equals(produto.getCategory().getChild().getChild().getName(), ultimoEstadoProduto.getNomeSubCategoria())) {
                    return true;
                }
            } catch (NullPointerException e) {
                return true;
            }
        } else {
            try {
                if (produto.getCategory().getChild().getChild() != null) {
                    return true;
                }
            } catch (NullPointerException e) {
                //Nenhum problema
            }
        }
        if (new BigDecimal(produto.getSkus().get(0).getWidth().getValue()).compareTo(new BigDecimal(ultimoEstadoProduto.getLarguraEcommerce())) != 0) {
            return true;
        }

        if (new BigDecimal(produto.getSkus().get(0).getLength().getValue()).compareTo(new BigDecimal(ultimoEstadoProduto.getComprimentoEcommerce())) != 0) {
            return true;
        }

        if (new BigDecimal(produto.getSkus().get(0).getHeight().getValue()).compareTo(new BigDecimal(ultimoEstadoProduto.getAlturaEcommerce())) != 0) {
            return true;
        }

        if (new BigDecimal(produto.getSkus().get(0).getWeight().getValue()).compareTo(new BigDecimal(ultimoEstadoProduto.getPesoEcommerce())) != 0) {
            return true;
        }

        if (ultimoEstadoProduto.getCodigoBarras() != null) {
            if (!Objects.equals(produto.getSkus().get(0).getIdentifiers().getDefaultGtin(), ultimoEstadoProduto.getCodigoBarras())) {
                return true;
            }
        } else if (produto.getSkus().get(0).getIdentifiers() != null) {
            return true;
        }

        AtributoAdicional atributoTipoProduto = getAtributoPorId("Tipo_Produto", produto);
        if (ultimoEstadoProduto.getTipoProdutoId() != null) {
            if (atributoTipoProduto == null) {
                return true;
            }
            if (!Objects.equals(atributoTipoProduto.getData().getId(), ultimoEstadoProduto.getTipoProdutoId())) {
                return true;
            }
        } else if (atributoTipoProduto != null) {
            return true;
        }

        AtributoAdicional atributoTipoMedicamento = getAtributoPorId("Tipo_Medicamento", produto);
        if (ultimoEstadoProduto.getTipoMedicamentoId() != null) {
            if (!Objects.equals(atributoTipoMedicamento.getData().getId(), ultimoEstadoProduto.getTipoMedicamentoId())) {
                return true;
            }
        } else if (atributoTipoMedicamento != null) {
            return true;
        }

        AtributoAdicional atributoRetemReceita = getAtributoPorId("Retem_Receita", produto);
        if (!Objects.equals(atributoRetemReceita.getData().getId(), ultimoEstadoProduto.getRetemReceita())) {
            return true;
        }

        AtributoAdicional atributoRegistroMs = getAtributoPorId("Registro_MS", produto);
        if (ultimoEstadoProduto.getRegistroMs() != null) {
            try {
                if (!Objects.equals(atributoRegistroMs.getData().getValue(), ultimoEstadoProduto.getRegistroMs())) {
                    return true;
                }
            } catch (NullPointerException e) {
                return true;
            }
        } else if (atributoRegistroMs != null) {
            return true;
        }

        AtributoAdicional atributoPrincipioAtivo = getAtributoPorId("Ingrediente_Ativo", produto);
        if (ultimoEstadoProduto.getPrincipioAtivo() != null) {
            try {
                if (!Objects.equals(atributoPrincipioAtivo.getData().getValue(), ultimoEstadoProduto.getPrincipioAtivo())) {
                    return true;
                }
            } catch (NullPointerException e) {
                return true;
            }
        } else if (atributoPrincipioAtivo != null) {
            return true;
        }

        AtributoAdicional atributoClasseTerapeutica = getAtributoPorId("Classe_Terapeutica", produto);
        if (ultimoEstadoProduto.getClasseTerapeutica() != null) {
            try {
                if (!Objects.equals(atributoClasseTerapeutica.getData().getValue(), ultimoEstadoProduto.getClasseTerapeutica())) {
                    return true;
                }
            } catch (NullPointerException e) {
                return true;
            }
        } else if (atributoClasseTerapeutica != null) {
            return true;
        }

        if (!Objects.equals(produto.getTagsToString(), ultimoEstadoProduto.getTags())) {
            return true;
        }

        if (!Objects.equals(produto.getFlagsToString(), ultimoEstadoProduto.getFlags())) {
            return true;
        }

        if (!Objects.equals(produto.getAtributosToString(), ultimoEstadoProduto.getAtributos())) {
            return true;
        }

        if (!Objects.equals(produto.getWarranty(), ultimoEstadoProduto.getGarantia())) {
            return true;
        }

        return false;
    }

    /**
     * Scans getAttributes in order and returns the first attribute whose id equals the given name,
     * or null when none matches. The attribute list must not be null.
     */
    private AtributoAdicional getAtributoPorId(String idAtributo, ProdutoExportacao produto) {
        for (AtributoAdicional atributoAdicional : produto.getAttributes()) {
            if (atributoAdicional.getId().equals(idAtributo)) {
                return atributoAdicional;
            }
        }
        return null;
    }

}
