/*
 * Publishes delivery status changes for pending orders and records the result of each publication.
 * processarJob loads one page of pending orders from the DAO and hands each one to
 * processarEtapaPedido on a fixed thread pool. That method switches on the order's etapa, builds
 * either a FulfillmentStatus or a CancelamentoPedido, publishes it through getLinxIOApiService()
 * and stores the returned message id and new StatusPedido through the DAO.
 * processarInformacoesEntrega adds shipment or pickup data and montarInvoice adds the fiscal note,
 * in the cases that call them. All DAO and service access goes through the ConfiguracaoCliente
 * passed in, which every task in a run shares across threads.
 */
package br.com.belrelia.integracaolinxio.jobs;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.CustomThreadFactory;
import br.com.belrelia.integracaolinxio.enums.EtapasTelevendas;
import br.com.belrelia.integracaolinxio.enums.Jobs;
import br.com.belrelia.integracaolinxio.enums.StatusEntrega;
import br.com.belrelia.integracaolinxio.enums.StatusEtiquetaTransporte;
import br.com.belrelia.integracaolinxio.enums.StatusPedido;
import br.com.belrelia.integracaolinxio.enums.TipoEntrega;
import br.com.belrelia.integracaolinxio.enums.TipoOrderException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.CancelamentoPedido;
import br.com.belrelia.integracaolinxio.model.EnderecoEntrega;
import br.com.belrelia.integracaolinxio.model.FulfillmentStatus;
import br.com.belrelia.integracaolinxio.model.Invoice;
import br.com.belrelia.integracaolinxio.model.JobImportacao;
import br.com.belrelia.integracaolinxio.model.JsonPedidoLinxIO;
import br.com.belrelia.integracaolinxio.model.Nfe;
import br.com.belrelia.integracaolinxio.model.PedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.PedidoStatus;
import br.com.belrelia.integracaolinxio.model.Pickup;
import br.com.belrelia.integracaolinxio.model.ProdutoCancelado;
import br.com.belrelia.integracaolinxio.model.Refund;
import br.com.belrelia.integracaolinxio.model.RespostaPublicacaoMensagem;
import br.com.belrelia.integracaolinxio.model.Shipment;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.DadosNotaFiscal;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.Fulfillment;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;
import br.com.belrelia.integracaolinxio.utils.ConvertJsonToObject;
import br.com.belrelia.integracaolinxio.utils.DataUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AtualizacaoStatusPedidoJob implements JobImportacao {

    /**
     * Job identifier; its string form becomes part of each worker thread's name in processarJob.
     */
    public Jobs JOB = Jobs.ATUALIZAR_STATUS_ENTREGA_PEDIDO;

    /**
     * Maximum number of pending orders fetched per run (default 100); any remaining ones are not
     * handled in this call.
     */
    @Value("${tamanhoPaginaProcessamentoStatusPedido:100}")
    private Integer TAMANHO_PAGINA_PROCESSAMENTO_STATUS_PEDIDO;
    /**
     * Passed to the DAO query with the page size (default 90); the query itself decides how it
     * limits the orders by this value.
     */
    @Value("${limiteDiasConsultaPedidos:90}")
    private Integer LIMITE_DIAS_CONSULTA_PEDIDOS;
    /**
     * Number of worker threads (default 20), so up to 20 orders are processed at the same time per
     * run.
     */
    @Value("${tamanhoPoolEnvioStatus:20}")
    private Integer TAMANHO_POOL_ENVIO_STATUS;

    /**
     * Logger named after the runtime class; it is shared by the worker threads.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Runs one pass: fetch, fan out, then block until the pool finishes or an hour passes,
     * whichever comes first.
     */
    @Override
    public void processarJob(ConfiguracaoCliente configuracaoLinxIO) {
        // A null or failing result from the DAO throws inside the outer try and is printed by the
        // catch at the bottom, so no task is submitted.
        List<PedidoStatus> pedidos = null;
        try {
            // A new pool is created on every call and shut down before returning, so no threads
            // are kept between runs.
            ExecutorService executor = Executors
                    .newFixedThreadPool(TAMANHO_POOL_ENVIO_STATUS, new CustomThreadFactory(configuracaoLinxIO.getCliente() + "-" + JOB));
            logger.info("CONSULTANDO PEDIDOS PENDENTES DE ATUALIZAÇÃO DE STATUS");
            pedidos = configuracaoLinxIO.getIntegracaoDao()
                    .getPedidosStatus(TAMANHO_PAGINA_PROCESSAMENTO_STATUS_PEDIDO, LIMITE_DIAS_CONSULTA_PEDIDOS);
            logger.info("PEDIDOS PENDENTES DE ATUALIZAÇÃO DE STATUS: " + pedidos.size());
            for (PedidoStatus pedidoStatus : pedidos) {
                // Each order runs in its own task, so the order of completion does not follow the
                // list order.
                executor.execute(() -> {
                    try {
                        PedidoEcommerce pedidoEcommerce = configuracaoLinxIO.getIntegracaoDao()
                                .getPedidoEcommerceByOrderId(pedidoStatus.getOrderId());
                        // EtapasTelevendas.valueOf throws IllegalArgumentException when the stored
                        // status is not an exact constant name; the catch below logs it and the
                        // order is skipped.
                        pedidoEcommerce.setStatus(EtapasTelevendas.valueOf(pedidoStatus.getStatusAtualTelevendas()).getMensagem());
                        //atualiza status pedido
                        processarEtapaPedido(pedidoEcommerce, configuracaoLinxIO);
                    } catch (Throwable t) {
                        // Any failure, including the TelevendasApiException from montarInvoice or
                        // a failed publication, is logged with the order id and its trace, and no
                        // status update is written for that order.
                        logger.error("ERRO AO ATUALIZAR STATUS DO PEDIDO " + pedidoStatus.getOrderId(), t);
                    }
                });
            }
            // shutdown stops new submissions but lets queued tasks run; awaitTermination then
            // waits for them.
            executor.shutdown();
            try {
                if(!executor.awaitTermination(1, TimeUnit.HOURS)){
                    // After the one-hour wait, shutdownNow interrupts running tasks and drops
                    // queued ones, so those orders get no update in this run.
                    executor.shutdownNow();
                }
                logger.info("FINALIZADO ENVIO DE ATUALIZAÇÃO DE STATUS");
            } catch (InterruptedException e) {
                // If the waiting thread is interrupted, the trace is printed and the method
                // returns while the pool may still be running tasks.
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the outgoing message for the order's etapa. Publishing cases update the DAO only when
     * the response carries a non-empty message id, so a null response leaves the stored status
     * unchanged.
     */
    private void processarEtapaPedido(PedidoEcommerce pedido, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
        FulfillmentStatus fulfillmentStatus = new FulfillmentStatus();
        fulfillmentStatus.setOrderId(pedido.getOrderId());
        fulfillmentStatus.setFulfillmentId(pedido.getFulfillmentId());
        // Timestamp is taken when the message is built, not when the status changed on the
        // televendas side.
        fulfillmentStatus.setUpdatedAt(DataUtils.getDataAtualFormatoPadrao());
        // getCodigoFilial() must be non-null here, otherwise toString throws before any case runs.
        fulfillmentStatus.setLocationId(pedido.getCodigoFilial().toString());

        switch (pedido.getEtapa()) {
            case CONFERIDO:
                // CONFERIDO publishes INVOICED with the fiscal note and delivery data; it is the
                // only case that also sets the label status to AGUARDANDO_EMISSAO_ETIQUETA.
                fulfillmentStatus.getInvoices().add(montarInvoice(pedido, configuracaoLinxIO));
                processarInformacoesEntrega(configuracaoLinxIO, pedido, fulfillmentStatus);

                fulfillmentStatus.setStatus(StatusEntrega.INVOICED);
                RespostaPublicacaoMensagem respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService()
                        .publicarObjeto(fulfillmentStatus, configuracaoLinxIO.getTopicoStatusEntrega(), configuracaoLinxIO.getIdIntegracao());

                //ATUALIZACAO STATUS PEDIDO
                if (respostaPublicacaoMensagem != null && respostaPublicacaoMensagem.getMessageId() != null
                        && !respostaPublicacaoMensagem.getMessageId().isEmpty()) {
                    configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                            respostaPublicacaoMensagem.getMessageId(), StatusPedido.CONFERIDO, StatusEtiquetaTransporte.AGUARDANDO_EMISSAO_ETIQUETA);
                }
                break;
            case SEPARACAO:
                // SEPARACAO publishes CHECKED with delivery data but no invoice.
                processarInformacoesEntrega(configuracaoLinxIO, pedido, fulfillmentStatus);

                fulfillmentStatus.setStatus(StatusEntrega.CHECKED);
                respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService()
                        .publicarObjeto(fulfillmentStatus, configuracaoLinxIO.getTopicoStatusEntrega(), configuracaoLinxIO.getIdIntegracao());

                //ATUALIZACAO STATUS
                if (respostaPublicacaoMensagem != null && respostaPublicacaoMensagem.getMessageId() != null
                        && !respostaPublicacaoMensagem.getMessageId().isEmpty()) {
                    configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                            respostaPublicacaoMensagem.getMessageId(), StatusPedido.SEPARACAO);
                }
                break;
            case EM_SEPARACAO:
                // These two separation stages publish nothing: they store an empty message id and
                // then set the status through a second DAO call.
                configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                        "", StatusPedido.SEPARACAO);
                configuracaoLinxIO.getIntegracaoDao().atualizarStatusPedido(pedido.getMessageId(), StatusPedido.SEPARACAO, null);
                break;
            case AGUARD_SEPARACAO:
                configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                        "", StatusPedido.AGUARD_SEPARACAO);
                configuracaoLinxIO.getIntegracaoDao().atualizarStatusPedido(pedido.getMessageId(), StatusPedido.AGUARD_SEPARACAO, null);
                break;
            case SAIDA:
                // SAIDA publishes SHIPPED with both delivery data and invoice.
                processarInformacoesEntrega(configuracaoLinxIO, pedido, fulfillmentStatus);
                fulfillmentStatus.getInvoices().add(montarInvoice(pedido, configuracaoLinxIO));

                fulfillmentStatus.setStatus(StatusEntrega.SHIPPED);
                respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService()
                        .publicarObjeto(fulfillmentStatus, configuracaoLinxIO.getTopicoStatusEntrega(), configuracaoLinxIO.getIdIntegracao());

                //ATUALIZACAO STATUS PEDIDO
                if (respostaPublicacaoMensagem != null && respostaPublicacaoMensagem.getMessageId() != null
                        && !respostaPublicacaoMensagem.getMessageId().isEmpty()) {
                    configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                            respostaPublicacaoMensagem.getMessageId(), StatusPedido.SAIDA);
                }
                break;
            case CANCELADO:
                // The JSON stored for this televendas code is the source of the cancelled items; a
                // missing record makes getJsonRecebidoLinxIO throw.
                JsonPedidoLinxIO pedidoEcommerce = configuracaoLinxIO.getIntegracaoDao().
                        getPedidoCancelamentoEcommerce(pedido.getCodigoTelevendas());
                String jsonCommerce = pedidoEcommerce.getJsonRecebidoLinxIO(); /*json recebido*/

                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(jsonCommerce);
                // JSON pointer lookup; when /body/items is absent Jackson returns a missing node
                // whose iteration is empty, giving an empty product list.
                JsonNode itemsNode = node.at("/body/items");

                List<ProdutoCancelado> produtos = new ArrayList<>();
                // Each item must contain quantity, price, subTotal and sku.skuId, because get
                // returns null for a missing field and the chained call then throws.
                itemsNode.forEach(obj -> {
                    ProdutoCancelado produtoCancelado = new ProdutoCancelado();
                    produtoCancelado.setQuantity(obj.get("quantity").asInt());
                    produtoCancelado.setPrice(obj.get("price").asDouble());
                    // The difference between subTotal and price is sent as shipping price, e.g.
                    // subTotal 55.0 and price 50.0 give 5.0.
                    produtoCancelado.setShippingPrice(obj.get("subTotal").asDouble() - obj.get("price").asDouble());
                    produtoCancelado.setSkuId( obj.get("sku").get("skuId").asText());
                    produtos.add(produtoCancelado);
                });

                // The cancellation date comes from the stored record's registration date, not from
                // the current time.
                CancelamentoPedido cancelamentoPedido = new CancelamentoPedido(DataUtils.transformarDataFormatoPadrao(pedidoEcommerce.getDataCadastro()), pedido.getFulfillmentId(),
                        false, produtos, pedido.getOrderId(), false, true,
                        TipoOrderException.CANCELLATION);

                List<Refund> lista = configuracaoLinxIO.getIntegracaoDao().getValoresCancelamento(pedido.getCodigoTelevendas());
                Refund refund = new Refund();

                // Each pass overwrites the same Refund, so only the last row's values are sent; an
                // empty list sends a Refund with only the default field values.
                for (Refund reembolso : lista) {

                    refund.setFreightRefundValue(reembolso.getFreightRefundValue());
                    refund.setItemsRefundValue(reembolso.getItemsRefundValue());
                    refund.setRefundValue(reembolso.getRefundValue());
                    // Gift package refund is fixed at zero and the type at PAYMENT_VOID for every
                    // row.
                    refund.setGiftPackageRefundValue(0.0);
                    refund.setRefundType("PAYMENT_VOID");
                }

                cancelamentoPedido.setRefund(refund);

                if (!fulfillmentStatus.getInvoices().isEmpty()) {
                    cancelamentoPedido.setInvoice(fulfillmentStatus.getInvoices().get(0));
                }

                cancelamentoPedido.setCancelReason(configuracaoLinxIO.getIntegracaoDao()
                        .getMotivoCancelamento(pedido.getCodigoTelevendas()));
                cancelamentoPedido.setOrderId(pedido.getOrderId());

                // Cancellations go to a separate topic from the other status messages.
                respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService().publicarObjeto(
                        cancelamentoPedido,
                        configuracaoLinxIO.getTopicoCancelamentoPedido(),
                        configuracaoLinxIO.getIdIntegracao());

                //ATUALIZACAO STATUS PEDIDO
                if (respostaPublicacaoMensagem != null && respostaPublicacaoMensagem.getMessageId() != null
                        && !respostaPublicacaoMensagem.getMessageId().isEmpty()) {
                    configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                            respostaPublicacaoMensagem.getMessageId(), StatusPedido.CANCELADO);
                }
                break;
            case ENTREGUE:
                // ENTREGUE publishes DELIVERED and stamps deliveredAt with the current time.
                fulfillmentStatus.getInvoices().add(montarInvoice(pedido, configuracaoLinxIO));
                processarInformacoesEntrega(configuracaoLinxIO, pedido, fulfillmentStatus);

                fulfillmentStatus.setStatus(StatusEntrega.DELIVERED);
                fulfillmentStatus.setDeliveredAt(DataUtils.getDataAtualFormatoPadrao());
                respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService()
                        .publicarObjeto(fulfillmentStatus, configuracaoLinxIO.getTopicoStatusEntrega(), configuracaoLinxIO.getIdIntegracao());

                //ATUALIZACAO STATUS PEDIDO
                if (respostaPublicacaoMensagem != null && respostaPublicacaoMensagem.getMessageId() != null
                        && !respostaPublicacaoMensagem.getMessageId().isEmpty()) {
                    configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                            respostaPublicacaoMensagem.getMessageId(), StatusPedido.ENTREGUE);
                }
                break;
            case AGUARD_ENTREGUE:
                // AGUARD_ENTREGUE publishes PICKUP_READY.
                processarInformacoesEntrega(configuracaoLinxIO, pedido, fulfillmentStatus);
                fulfillmentStatus.getInvoices().add(montarInvoice(pedido, configuracaoLinxIO));

                fulfillmentStatus.setStatus(StatusEntrega.PICKUP_READY);
                respostaPublicacaoMensagem = configuracaoLinxIO.getLinxIOApiService()
                        .publicarObjeto(fulfillmentStatus, configuracaoLinxIO.getTopicoStatusEntrega(), configuracaoLinxIO.getIdIntegracao());

                //ATUALIZACAO STATUS PEDIDO
                if (respostaPublicacaoMensagem != null && respostaPublicacaoMensagem.getMessageId() != null
                        && !respostaPublicacaoMensagem.getMessageId().isEmpty()) {
                    configuracaoLinxIO.getIntegracaoDao().atualizarIdMessageStatusPedido(pedido.getMessageId(),
                            respostaPublicacaoMensagem.getMessageId(), StatusPedido.AGUARD_ENTREGUE);
                }
                break;
        }
        // Also reached for an etapa that matches no case, in which case nothing was published or
        // updated.
        logger.info("Pedido: " + pedido.getOrderId() + " - Status " + pedido.getEtapa() + " - ENVIADO COM SUCESSO!");
    }

    /**
     * Fills fulfillmentStatus with shipment or pickup data taken from the stored delivery address.
     * When no address is stored yet, it rebuilds one from the order JSON received earlier, saves
     * it through the integration service and reads it again. If it is still missing, type,
     * shipment and pickup stay unset.
     */
    private void processarInformacoesEntrega(ConfiguracaoCliente configuracaoCliente, PedidoEcommerce pedidoEcommerce, FulfillmentStatus fulfillmentStatus) {
        EnderecoEntrega enderecoEntrega = configuracaoCliente.getIntegracaoDao().getInformacoesEnderecoEntrega(pedidoEcommerce.getCodigoTelevendas(), pedidoEcommerce.getFulfillmentId());
        if (enderecoEntrega == null) {
            JsonPedidoLinxIO jsonPedido = configuracaoCliente.getIntegracaoDao().getPedidoCancelamentoEcommerce(pedidoEcommerce.getCodigoTelevendas());
            if (jsonPedido != null) {
                MensagemPedido mensagemPedido = ConvertJsonToObject.jsonToCorpoMensagemPedido(jsonPedido.getJsonRecebidoLinxIO());
                // Inserts the delivery data from the parsed body so that the repeated lookup just
                // below can find it.
                configuracaoCliente.getIntegracaoService().inserirInformacoesEntrega(mensagemPedido.getBody(),
                        pedidoEcommerce.getCodigoTelevendas(), configuracaoCliente.getIntegracaoDao());
                enderecoEntrega = configuracaoCliente.getIntegracaoDao().getInformacoesEnderecoEntrega(pedidoEcommerce.getCodigoTelevendas(), pedidoEcommerce.getFulfillmentId());
            }
        }
        if (enderecoEntrega != null) {
            switch (enderecoEntrega.getTipoEntrega()) {
                case SHIPMENT:
                    Shipment shipment = new Shipment();
                    // Cost and amount both take the freight value from the DAO for this order and
                    // fulfillment.
                    shipment.setCost(configuracaoCliente.getIntegracaoDao().
                            getValorFrete(pedidoEcommerce.getCodigoTelevendas(), pedidoEcommerce.getFulfillmentId()));
                    shipment.setAmount(configuracaoCliente.getIntegracaoDao().
                            getValorFrete(pedidoEcommerce.getCodigoTelevendas(), pedidoEcommerce.getFulfillmentId()));

                    if (enderecoEntrega.getTipoDadoEntrega() != null) {
                        switch (enderecoEntrega.getTipoDadoEntrega()) {
                            // A tracking code is requested from the televendas service only for
                            // carrier shipments; other data types leave it unset.
                            case SHIPMENT_BY_CARRIER:
                                shipment.setTrackingCode(configuracaoCliente.getTelevendasService()
                                        .getCodigoRastreio(pedidoEcommerce.getCodigoTelevendas(),
                                                configuracaoCliente.getConfiguracaoEspecificaCliente().getVendasServerUrl(),
                                                pedidoEcommerce.getCodigoFilial()));
                                break;
                            default:
                                break;
                        }
                    }
                    // Any of method, days to delivery or address id missing triggers a refill of
                    // all five fields from the stored JSON, overwriting values that were already
                    // present.
                    if (enderecoEntrega.getMetodo() == null || enderecoEntrega.getMetodo().isEmpty()
                            || enderecoEntrega.getDiasAteEntrega() == null || enderecoEntrega.getAddressId() == null) {
                        JsonPedidoLinxIO jsonPedido = configuracaoCliente.getIntegracaoDao().getPedidoCancelamentoEcommerce(pedidoEcommerce.getCodigoTelevendas());
                        if (jsonPedido != null) {
                            MensagemPedido mensagemPedido = ConvertJsonToObject.jsonToCorpoMensagemPedido(jsonPedido.getJsonRecebidoLinxIO());
                            // Only the first fulfillment in the stored body is used, even when the
                            // order has several.
                            enderecoEntrega.setMetodo(mensagemPedido.getBody().getFulfillments().get(0).getShipment().getMethod());
                            enderecoEntrega.setDataEntrega(mensagemPedido.getBody().getFulfillments().get(0).getShipment().getDeliveryDate());
                            // intValue drops any fractional part of the day count.
                            enderecoEntrega.setDiasAteEntrega(mensagemPedido.getBody().getFulfillments().get(0).getShipment().getDaysToDelivery().intValue());
                            enderecoEntrega.setAddressId(mensagemPedido.getBody().getFulfillments().get(0).getShipment().getAddress().getAddressId());
                            enderecoEntrega.setTransportadora(mensagemPedido.getBody().getFulfillments().get(0).getShipment().getCarrier());
                        }
                    }
                    shipment.setAddress(enderecoEntrega);
                    shipment.setType(enderecoEntrega.getTipoDadoEntrega());
                    // getDiasAteEntrega must be non-null at this point; the refill above is the
                    // only place it is set when the stored value was missing.
                    shipment.setDaysToDelivery(enderecoEntrega.getDiasAteEntrega().doubleValue());
                    shipment.setMethod(enderecoEntrega.getMetodo());
                    shipment.setDeliveryDate(enderecoEntrega.getDataEntrega());
                    shipment.setCarrier(enderecoEntrega.getTransportadora());

                    fulfillmentStatus.setType(TipoEntrega.SHIPMENT);
                    fulfillmentStatus.setShipment(shipment);
                    break;
                case PICKUP:
                    Pickup pickup = new Pickup();
                    // Pickup amount comes from the address record's delivery value rather than
                    // from the freight query used for shipments.
                    pickup.setAmount(enderecoEntrega.getValorEntrega());
                    pickup.setDaysToPickup(enderecoEntrega.getDiasAteEntrega());

                    fulfillmentStatus.setType(TipoEntrega.PICKUP);
                    fulfillmentStatus.setPickup(pickup);
                    break;
            }
        }
    }

    /**
     * Fetches the fiscal note from the televendas service and wraps it in an Invoice. A null note
     * or a null required field raises NullPointerException, which is turned into a
     * TelevendasApiException carrying the client, the televendas code and the note serialized as
     * JSON.
     */
    private Invoice montarInvoice(PedidoEcommerce pedido, ConfiguracaoCliente configuracaoLinxIO) throws Exception {
        DadosNotaFiscal notaFiscal = configuracaoLinxIO.getTelevendasService().getInfoNotaFiscal(pedido.getCodigoTelevendas(),
                configuracaoLinxIO.getConfiguracaoEspecificaCliente().getVendasServerUrl(), pedido.getCodigoFilial());
        Nfe nfe = null;
        try {
            // The XML content arrives Base64-encoded and is decoded as UTF-8; malformed Base64
            // raises IllegalArgumentException, which is not caught here and reaches the caller
            // unchanged.
            nfe = new Nfe(notaFiscal.getUrlDanfe(),
                    notaFiscal.getUrlXml(),
                    new String(Base64.getDecoder().decode(notaFiscal.getConteudoXml()), StandardCharsets.UTF_8),
                    notaFiscal.getChaveEletronica(),
                    notaFiscal.getObservacao(),
                    notaFiscal.getOperacao(),
                    notaFiscal.getSerie(),
                    notaFiscal.getProtocoloAutorizacao());
            // The invoice number is sent as text, built from the note number.
            return new Invoice(nfe, notaFiscal.getNrNota().toString());
        } catch (NullPointerException e) {
            throw new TelevendasApiException("CLIENTE " + configuracaoLinxIO.getCliente()
                    + " CÓDIGO DE PEDIDO TELEVENDAS " + pedido.getCodigoTelevendas()
                    + " O objeto de NFE veio sem todas as informações necessárias!: "
                    + JSONObject.wrap(notaFiscal));
        }
    }
}
