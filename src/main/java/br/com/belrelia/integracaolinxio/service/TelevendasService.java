/*
 * Converts e-commerce order messages into the Televendas order model and calls the Televendas HTTP
 * integration API for orders, customers, stage moves, invoices, payment confirmation and
 * cancellation. registrarPedidoTelevendas drives the main path:
 * converterMensagemEmPedidoTelevendas maps dates, delivery and payments, and processarItens builds
 * the items. When the order carries a discount, processarRateio spreads it across the items,
 * sometimes splitting one unit onto its own line through aplicarDescontoSeparandoItem. The
 * customer and a unique key are added last, and enviarPedidoTelevendas posts the result. Each
 * outbound call gets a token for the branch code from TelevendasTokenService, sends it in the
 * lnx-token header through the one shared RestTemplate, and most HTTP error bodies are parsed into
 * RespostaAPITelevendas and rethrown as TelevendasApiException.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.dao.FilialDao;
import br.com.belrelia.integracaolinxio.dao.TelevendasDao;
import br.com.belrelia.integracaolinxio.enums.EtapasTelevendas;
import br.com.belrelia.integracaolinxio.enums.OperadoraEntrega;
import br.com.belrelia.integracaolinxio.enums.StatusPagamento;
import br.com.belrelia.integracaolinxio.enums.TipoPagamentoTelevendas;
import br.com.belrelia.integracaolinxio.excecao.BadEtapaException;
import br.com.belrelia.integracaolinxio.excecao.BadProdutoException;
import br.com.belrelia.integracaolinxio.excecao.ProcessamentoClienteException;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.excecao.TipoPagamentoNaoSuportado;
import br.com.belrelia.integracaolinxio.model.ClienteTelevendas;
import br.com.belrelia.integracaolinxio.model.ItemTelevendas;
import br.com.belrelia.integracaolinxio.model.OrderCustomer;
import br.com.belrelia.integracaolinxio.model.PagamentoTelevendas;
import br.com.belrelia.integracaolinxio.model.PedidoTelevendas;
import br.com.belrelia.integracaolinxio.model.RespostaAPITelevendas;
import br.com.belrelia.integracaolinxio.model.ResultadoProcessamentoPedido;
import br.com.belrelia.integracaolinxio.model.Violacao;
import br.com.belrelia.integracaolinxio.model.entidades.exportacao.FilialExportacao;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.CorpoMensagemCliente;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.CorpoMensagemPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.DadosNotaFiscal;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.Endereco;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.Fulfillment;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.ItemPedidoEcommerce;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.Pagamento;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.RespostaNotaFiscal;
import br.com.belrelia.integracaolinxio.utils.DataUtils;
import br.com.belrelia.integracaolinxio.utils.StringUtil;
import br.com.belrelia.integracaolinxio.utils.UrlUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no per-order state: order data travels only through method arguments, and the fields are
 * collaborators assigned once in the constructor.
 */
public class TelevendasService {

	/**
	 * Used for catalogue lookups of EAN and description per ERP code, for the customer code by
	 * document and for the stored order status.
	 */
	private TelevendasDao televendasDao;

	/**
	 * Supplies the lnx-token header value for the branch code of every API call.
	 */
	private TelevendasTokenService televendasTokenService;

	/**
	 * Shared by all API calls; built in the constructor with timeouts and a UTF-8 string
	 * converter.
	 */
	private RestTemplate restTemplate;

	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Source of the branch address used as the delivery address when a fulfillment has no
	 * shipment.
	 */
	private FilialDao filialDao;

	/**
	 * Builds its own RestTemplate rather than receiving one, with a 30000 ms connect timeout and a
	 * 30 s read timeout, which are the same length.
	 */
	public TelevendasService(TelevendasTokenService televendasTokenService,
							 TelevendasDao televendasDao,
							 FilialDao filialDao) {
		this.televendasDao = televendasDao;
		this.televendasTokenService = televendasTokenService;
		this.filialDao = filialDao;
		
		RestTemplateBuilder builder = new RestTemplateBuilder();
		restTemplate = builder.setConnectTimeout(Duration.ofMillis(30000))
				.setReadTimeout(Duration.ofSeconds(30))
				.build();

		// Inserting the UTF-8 StringHttpMessageConverter at index 0 puts it ahead of the default
		// string converter, whose default charset is ISO-8859-1, so the String JSON bodies built
		// below are written as UTF-8.
		restTemplate.getMessageConverters().add(0,new StringHttpMessageConverter(StandardCharsets.UTF_8));
	}

	/**
	 * Converts the message, then posts it. The branch code for the token comes from the first
	 * fulfillment's locationId, which must parse as an int or NumberFormatException is thrown
	 * after conversion but before sending. The result carries both the built order and the
	 * Televendas order code returned by the API.
	 */
	public ResultadoProcessamentoPedido registrarPedidoTelevendas(MensagemPedido mensagem, String urlApiTelevendas) throws Exception {
		ResultadoProcessamentoPedido resultadoProcessamentoPedido = new ResultadoProcessamentoPedido();
		logger.info("ENVIANDO PEDIDO " + mensagem.getBody().getOrderId() + "  PARA O TELEVENDAS");
		PedidoTelevendas pedidoTelevendas = converterMensagemEmPedidoTelevendas(mensagem, urlApiTelevendas);
		resultadoProcessamentoPedido.setPedidoTelevendas(pedidoTelevendas);
		resultadoProcessamentoPedido.setCodigoPedidoTelevendas(enviarPedidoTelevendas(pedidoTelevendas, urlApiTelevendas, Integer.parseInt(mensagem.getBody().getFulfillments().get(0).getLocationId())));
		logger.info("PEDIDO " + mensagem.getBody().getOrderId() + " INTEGRADO COM SUCESSO NO TELEVENDAS!");
		return resultadoProcessamentoPedido;
	}

	/**
	 * Posts the order's toString() as a JSON body to enviar-pedido and reads the response data as
	 * the new order code; for example, data 4521 returns 4521, while non-numeric data throws
	 * NumberFormatException.
	 */
	public int enviarPedidoTelevendas(PedidoTelevendas pedidoTelevendas, String urlApiTelevendas, Integer codigoFilial) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> request = new HttpEntity<String>(pedidoTelevendas.toString(), headers);

		try {
			ResponseEntity<RespostaAPITelevendas> response = restTemplate.exchange(urlApiTelevendas + "/api/integracao/v2/enviar-pedido", HttpMethod.POST, request, RespostaAPITelevendas.class);
			return  Integer.parseInt(response.getBody().getData().toString());
		} catch (HttpStatusCodeException e) {
			// Only HTTP status errors land here. The error body is logged with the outgoing JSON,
			// parsed into RespostaAPITelevendas and wrapped together with the order in
			// TelevendasApiException. A body that is not valid for that type makes readValue throw
			// instead, and connection failures bypass this block.
			logger.error("ERRO NO ENVIO DO PEDIDO PARA O TELEVENDAS: [" + e.getMessage() + " ] " + e.getResponseBodyAsString());
			logger.error("JSON PARA O TELEVENDAS: " + pedidoTelevendas.toString());
			ObjectMapper mapper = new ObjectMapper();
			RespostaAPITelevendas respostaErro = mapper.readValue(e.getResponseBodyAsString() , RespostaAPITelevendas.class);
			throw new TelevendasApiException(respostaErro, pedidoTelevendas);
		}

	}

	/**
	 * Maps the order message field by field in a fixed order: code and dates, delivery, payments,
	 * items with the discount split, customer, and the unique key last.
	 */
	public PedidoTelevendas converterMensagemEmPedidoTelevendas(MensagemPedido mensagem, String urlApiTelevendas) throws Exception{
		CorpoMensagemPedido pedidoEcommerce = mensagem.getBody();
		PedidoTelevendas pedidoTelevendas = new PedidoTelevendas();

		// Keeps only the digits of the order id; for example, "ABC-00123" becomes "00123", stored
		// as 123. An id with no digits gives zero, which later makes gerarUniqueKey fall back to a
		// protocol number.
		String codigoPedidoNumerico = pedidoEcommerce.getOrderId().replaceAll("[^\\d]", "");

		if(!codigoPedidoNumerico.isEmpty()){
		  pedidoTelevendas.setCodigoPedido(new BigInteger(codigoPedidoNumerico));
		}else{
			pedidoTelevendas.setCodigoPedido(BigInteger.ZERO);
		}

		pedidoTelevendas.setCodigoPedidoIntegracao(pedidoEcommerce.getOrderId());
		pedidoTelevendas.setTipoCanal(pedidoEcommerce.getChannelType().toString());
		// The placed-at text must match the ISO pattern with milliseconds and offset; it is
		// re-rendered without the offset or the fraction.
		pedidoTelevendas.setDataCompra(DataUtils.mudarFormatoData(pedidoEcommerce.getPlacedAt(), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss"));

		// Only the first fulfillment is used, here and in the customer and branch lookups; an
		// empty list throws IndexOutOfBoundsException.
		Fulfillment entrega = pedidoEcommerce.getFulfillments().get(0);

		// PICKUP and SHIPMENT are the only handled types; any other type leaves the delivery date
		// and pickup flag unset and the freight at the zero default below.
		switch (entrega.getType()){
			case PICKUP:
				pedidoTelevendas.setRetirarLoja(true);
				// Pickup orders always get getDataFutura(1) as their delivery date.
				pedidoTelevendas.setDataEntrega(DataUtils.getDataFutura(1));

				// Records who collects the order only when a non-empty name exists; the document
				// number is appended as it stands, even when null.
				if(entrega.getPickup() != null &&
						entrega.getPickup().getPersonToPickup() != null &&
						entrega.getPickup().getPersonToPickup().getName() != null &&
						!entrega.getPickup().getPersonToPickup().getName().isEmpty()) {

					String pessoaRetiraLoja = "RETIRADO POR IDENTIFICAÇÃO: "+
							entrega.getPickup().getPersonToPickup().getName() +
							" (" + entrega.getPickup().getPersonToPickup().getDocumentNumber() + ")";

					pedidoTelevendas.setObservacao(pessoaRetiraLoja);
				}

				break;
			case SHIPMENT:
				switch (entrega.getShipment().getType()){
					case SHIPMENT_BY_CARRIER:
						// Copies the carrier into the note. A method containing the marketplace
						// full-fulfilment marker flags external invoicing, and for the Correios
						// constant the shipping method is kept. getCarrier() must be non-null,
						// since equals is called on it.
						pedidoTelevendas.setObservacao("ENTREGA VIA " + entrega.getShipment().getCarrier());
						if(entrega.getShipment().getMethod() != null && entrega.getShipment().getMethod().contains("Mercado Livre Full")){
							pedidoTelevendas.setFaturamentoExterno(true);
						}
						if(entrega.getShipment().getCarrier().equals(OperadoraEntrega.Correios.toString())){
							pedidoTelevendas.setEntregaCorreios(entrega.getShipment().getMethod());
						}

						break;
					case SHIPMENT_BY_STORE:
						pedidoTelevendas.setObservacao("ENTREGA MOTOBOY");
						break;
					case SHIPMENT_BY_MARKETPLACE:
						pedidoTelevendas.setObservacao("ENTREGA MARKETPLACE");
						break;
					default:
						break;
				}
				// The shipment delivery date is converted like the purchase date. When DataUtils
				// judges it no longer valid as a future date, it is replaced by getDataFutura(1).
				String dataEntrega = DataUtils.mudarFormatoData(entrega.getShipment().getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss");
				pedidoTelevendas.setDataEntrega(dataEntrega);
				if(!DataUtils.isDataFuturaAindaValida(dataEntrega, "yyyy-MM-dd'T'HH:mm:ss")){
					pedidoTelevendas.setDataEntrega(DataUtils.getDataFutura(1));
				}
				pedidoTelevendas.setValorFrete( new BigDecimal(entrega.getShipment().getAmount().doubleValue()));
				pedidoTelevendas.setRetirarLoja(false);


				break;
			default:
				break;
		}

		// Guarantees a non-null freight for pickup and unhandled fulfillment types, which never
		// set it.
		if (pedidoTelevendas.getValorFrete() == null){
			pedidoTelevendas.setValorFrete( BigDecimal.ZERO);
		}

		// Stays null in this method, so processarItens appends no extra gift payment.
		PagamentoTelevendas pagamentoTelevendasBrinde  = null;

		// Accumulates interest totals from credit-card and custom payments; for example, 3.50 and
		// 1.25 give 4.75, later scaled to two decimals with HALF_EVEN.
		BigDecimal outrasTaxas = BigDecimal.ZERO;

		for(Pagamento pagamentoEcommerce: pedidoEcommerce.getPayments()) {
			PagamentoTelevendas pagamentoTelevendas = new PagamentoTelevendas();

			// A single payment still due marks the whole order as awaiting receipt; later paid
			// payments never reset the flag.
			if (pagamentoEcommerce.getStatus().compareTo(StatusPagamento.DUE) == 0) {
				pedidoTelevendas.setAguardarRecebimento(true);
			}

			switch (pagamentoEcommerce.getDetails().getType()) {
				case CREDITCARD:
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.CARTAO);
					// Zero or negative installment counts are sent as 1.
					pagamentoTelevendas.setParcelas(pagamentoEcommerce.getDetails().getCreditCard().getInstallments() > 0 ? pagamentoEcommerce.getDetails().getCreditCard().getInstallments() : 1);
					pagamentoTelevendas.setAutorizacao(pagamentoEcommerce.getDetails().getCreditCard().getAuthorizationNumber());
					pagamentoTelevendas.setBandeira(pagamentoEcommerce.getDetails().getCreditCard().getIssuer().getStandard().toString());
					// A missing NSU is sent as an empty string rather than null.
					pagamentoTelevendas.setNsu(pagamentoEcommerce.getDetails().getCreditCard().getNsu() != null ? pagamentoEcommerce.getDetails().getCreditCard().getNsu() : "");
					pagamentoTelevendas.setNumeroCartaoFormatado(pagamentoEcommerce.getDetails().getCreditCard().getNumberBin());
					pagamentoTelevendas.setDebito(false);
					if(pagamentoEcommerce.getDetails().getCreditCard().getInterestTotal() != null){
						outrasTaxas = outrasTaxas.add(new BigDecimal(pagamentoEcommerce.getDetails().getCreditCard().getInterestTotal()));
					}

					break;
				case DEBITCARD:
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.CARTAO);
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setAdquirente(pagamentoEcommerce.getDetails().getDebitCard().getAcquirer());
					pagamentoTelevendas.setAutorizacao(pagamentoEcommerce.getDetails().getDebitCard().getAuthorizationNumber());
					pagamentoTelevendas.setBandeira(pagamentoEcommerce.getDetails().getDebitCard().getIssuer().getStandard().toString());
					pagamentoTelevendas.setNsu(pagamentoEcommerce.getDetails().getDebitCard().getNsu() != null ? pagamentoEcommerce.getDetails().getDebitCard().getNsu() : "");
					pagamentoTelevendas.setDebito(true);
					break;

				case DEPOSIT:
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.DEPOSIT);
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setAdquirente(pagamentoEcommerce.getDetails().getDeposit().getAcquirer());
					pagamentoTelevendas.setNumeroDeposito(pagamentoEcommerce.getDetails().getDeposit().getNumber());
					break;

				case TRANSFER:
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.TRANSFER);
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setAccount(pagamentoEcommerce.getDetails().getTransfer().getAccount());
					pagamentoTelevendas.setAdquirente(pagamentoEcommerce.getDetails().getTransfer().getAcquirer());
					pagamentoTelevendas.setAgency(pagamentoEcommerce.getDetails().getTransfer().getAgency());
					pagamentoTelevendas.setBankCode(pagamentoEcommerce.getDetails().getTransfer().getBankCode());
					break;

				// Slip and custom payments both map to DUPLICATA.
				case SLIP:
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.DUPLICATA);
					break;

				case GIFTCARD:
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.VALE_COMPRA);
					pagamentoTelevendas.setCodigoValeCompra(pagamentoEcommerce.getDetails().getGiftCard().getCode());
					break;
				case CUSTOM:
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.DUPLICATA);

					// The acquirer is the marketplace group when order details exist, otherwise a
					// fixed integrator label.
					if(pedidoEcommerce.getDetails() != null){
						pagamentoTelevendas.setAdquirente(pedidoEcommerce.getDetails().getMarketplace().getGroup());
					}else{
						pagamentoTelevendas.setAdquirente("PluggTo");
					}

					if(pagamentoEcommerce.getDetails().getCustom().getInterestTotal() != null){
						outrasTaxas = outrasTaxas.add(new BigDecimal(pagamentoEcommerce.getDetails().getCustom().getInterestTotal()));
					}
					break;
				case PIX:
					pagamentoTelevendas.setTipoPagamento(TipoPagamentoTelevendas.PIX);
					pagamentoTelevendas.setParcelas(1);
					pagamentoTelevendas.setAdquirente(pagamentoEcommerce.getDetails().getPix().getAcquirer());
					pagamentoTelevendas.setBankCode(pagamentoEcommerce.getDetails().getPix().getBankCode());
					pagamentoTelevendas.setTransactionId(pagamentoEcommerce.getDetails().getPix().getTransactionId());
					break;
				default:
					// Any other payment type aborts the whole conversion with
					// TipoPagamentoNaoSuportado, and no partial order is returned.
					throw new TipoPagamentoNaoSuportado(pagamentoEcommerce.getDetails().getType());
			}

			// The amount prefers the paid balance and falls back to the due balance.
			if(pagamentoEcommerce.getBalance().getPaid() != null){
				pagamentoTelevendas.setValor( new BigDecimal(pagamentoEcommerce.getBalance().getPaid().getAmount().doubleValue()));
			}else{
				pagamentoTelevendas.setValor( new BigDecimal(pagamentoEcommerce.getBalance().getDue().getAmount().doubleValue()));
			}

			pedidoTelevendas.getPedidoPagamentos().add(pagamentoTelevendas);

		}

		// Items and the discount split are built after the payments, so a gift payment passed in
		// would land after the regular ones.
		processarItens(pedidoEcommerce, pedidoTelevendas, pagamentoTelevendasBrinde);
		pedidoTelevendas.setOutrasTaxas(outrasTaxas.setScale(2, RoundingMode.HALF_EVEN));
		pedidoTelevendas.setCliente(converterClienteParaTelevendas(pedidoEcommerce));
		// The key depends on codigoPedido and dataCompra, so it is generated only after both are
		// set above.
		pedidoTelevendas.setUniqueKey(gerarUniqueKey(pedidoTelevendas));

		return pedidoTelevendas;
	}

	/**
	 * Turns each message item into an ItemTelevendas with its ERP code, dimensions, weight, and
	 * the EAN and description from TelevendasDao, and sums the product subtotals. It then hands a
	 * positive order-level discount to processarRateio. An SKU with no digits, or too many digits
	 * for an int, throws NumberFormatException.
	 */
	private void processarItens(CorpoMensagemPedido pedidoEcommerce,
								PedidoTelevendas pedidoTelevendas,
								PagamentoTelevendas pagamentoTelevendasBrindes)
			throws BadProdutoException {
		BigDecimal valorTotalProdutos = new BigDecimal(0.00);
		List<ItemTelevendas> produtosTelevendas = new ArrayList<>();
		// Starts from the message total; each gift item then adds 0.01 to it.
		pedidoTelevendas.setValorTotalPedido(new BigDecimal(pedidoEcommerce.getTotal().doubleValue()));

		for(ItemPedidoEcommerce itemPedidoEcommerce : pedidoEcommerce.getItems()) {

			// Gift items get a symbolic 0.01 line total regardless of quantity, and most of their
			// gross unit value is booked as discount.
			if(itemPedidoEcommerce.isGiftProduct()){
				ItemTelevendas itemTelevendas = new ItemTelevendas();

				valorTotalProdutos = valorTotalProdutos.add(new BigDecimal(0.01));
				pedidoTelevendas.setValorTotalPedido(pedidoTelevendas.getValorTotalPedido().add(new BigDecimal(0.01)));

				// The SKU digits become the ERP code; for example, "SKU-0042" gives 42.
				Integer codigoProduto = Integer.parseInt(itemPedidoEcommerce.getSku().getSku().replaceAll("[^\\d]", ""));
				itemTelevendas.setCodigoErp(codigoProduto);
				// Dimensions are truncated to int by intValue; for example, 12.9 becomes 12.
				itemTelevendas.setAltura(itemPedidoEcommerce.getSku().getHeight().getValue().intValue());
				itemTelevendas.setComprimento(itemPedidoEcommerce.getSku().getLength().getValue().intValue());
				itemTelevendas.setLargura(itemPedidoEcommerce.getSku().getWidth().getValue().intValue());
				itemTelevendas.setPeso(itemPedidoEcommerce.getSku().getWeight().getValue());
				itemTelevendas.setEan(televendasDao.getEanPorCodigo(codigoProduto));
				itemTelevendas.setDescricao(televendasDao.getDescricaoProdutoPorCodigo(codigoProduto));
				itemTelevendas.setQuantidade(itemPedidoEcommerce.getQuantity());

				// The unit value is gross: price plus the item discount, so price 45.00 with
				// discount 5.00 gives 50.00.
				itemTelevendas.setValorUnitario(new BigDecimal(itemPedidoEcommerce.getPrice().doubleValue()).add(new BigDecimal(itemPedidoEcommerce.getDiscount().doubleValue())));

				// The net per unit is 0.01 divided by the quantity, kept at 4 decimals and rounded
				// up. With quantity 1 it is 0.0100, so a 50.00 unit gets a 49.99 discount and a
				// 0.01 net.
				BigDecimal valorLiquido = new BigDecimal(0.01).divide(new BigDecimal(itemTelevendas.getQuantidade().intValue()),4, RoundingMode.UP);

				itemTelevendas.setValorDesconto(itemTelevendas.getValorUnitario().subtract(valorLiquido).setScale(2, RoundingMode.HALF_EVEN));
				itemTelevendas.setValorLiquido( valorLiquido.setScale(2, RoundingMode.HALF_EVEN));
				itemTelevendas.setValorTotal(new BigDecimal(0.01));

				produtosTelevendas.add(itemTelevendas);
				continue;
			}

			// Non-gift items add their subtotal to the product total that processarRateio later
			// redistributes.
			valorTotalProdutos = valorTotalProdutos.add(new BigDecimal(itemPedidoEcommerce.getSubTotal().doubleValue()));
			Integer codigoProduto = Integer.parseInt(itemPedidoEcommerce.getSku().getSku().replaceAll("[^\\d]", ""));
			ItemTelevendas itemTelevendas = new ItemTelevendas();
			itemTelevendas.setCodigoErp(codigoProduto);
			itemTelevendas.setAltura(itemPedidoEcommerce.getSku().getHeight().getValue().intValue());
			itemTelevendas.setComprimento(itemPedidoEcommerce.getSku().getLength().getValue().intValue());
			itemTelevendas.setLargura(itemPedidoEcommerce.getSku().getWidth().getValue().intValue());
			itemTelevendas.setPeso(itemPedidoEcommerce.getSku().getWeight().getValue());
			itemTelevendas.setEan(televendasDao.getEanPorCodigo(codigoProduto));
			itemTelevendas.setDescricao(televendasDao.getDescricaoProdutoPorCodigo(codigoProduto));
			itemTelevendas.setQuantidade(itemPedidoEcommerce.getQuantity());

			itemTelevendas.setValorUnitario(new BigDecimal(itemPedidoEcommerce.getPrice().doubleValue()).add(new BigDecimal(itemPedidoEcommerce.getDiscount().doubleValue())));

			// Only a positive item discount is recorded; a zero or negative one gives a discount
			// of zero.
			Double desconto = itemPedidoEcommerce.getDiscount().doubleValue()  > 0.00 ? itemPedidoEcommerce.getDiscount() : null;

			if(desconto != null){
				itemTelevendas.setValorDesconto(new BigDecimal(desconto.doubleValue()).setScale(2, RoundingMode.HALF_EVEN));
			} else {
				itemTelevendas.setValorDesconto(BigDecimal.ZERO);
			}
			// The net unit value is the price after the item's own discount, while the line total
			// is the message subtotal, not net times quantity.
			itemTelevendas.setValorLiquido(new BigDecimal(itemPedidoEcommerce.getPrice().doubleValue()).setScale(2, RoundingMode.HALF_EVEN));
			itemTelevendas.setValorTotal(new BigDecimal(itemPedidoEcommerce.getSubTotal().doubleValue()));

			produtosTelevendas.add(itemTelevendas);
		}

		pedidoTelevendas.setPedidoProdutos(produtosTelevendas);
		pedidoTelevendas.setValorTotalProdutos(valorTotalProdutos);

		// A zero or negative order discount becomes 0.00, so the split below runs only for a
		// positive discount.
		Double descontoPedido = pedidoEcommerce.getDiscount().doubleValue() > 0 ? pedidoEcommerce.getDiscount().doubleValue() : 0.00;

		if(pagamentoTelevendasBrindes != null){
			pedidoTelevendas.getPedidoPagamentos().add(pagamentoTelevendasBrindes);
		}

		if(descontoPedido != null){
			// The full order discount is recorded even when the split below cannot place it on any
			// item.
			pedidoTelevendas.setValorTotalDescontos(new BigDecimal(descontoPedido.doubleValue()));

			if(descontoPedido > 0.00){
				try {
					processarRateio(pedidoEcommerce, pedidoTelevendas);
				} catch (CloneNotSupportedException e) {
					// A clone failure while splitting an item becomes an unchecked exception and
					// aborts the conversion.
					logger.error("ERRO AO TENTAR REALIZAR CLONE DE PEDIDO NO RATEIO DE DESCONTOS");
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Spreads the order discount over the items, adjusting each item's discount, net unit, line
	 * total and the order's product total. The discount in whole cents chooses the strategy. When
	 * it exceeds the item count, it either lands on one unit split from a multi-unit item or is
	 * shared in proportion; otherwise it goes to the first item that can absorb it evenly.
	 */
	private void processarRateio(CorpoMensagemPedido pedidoEcommerce, PedidoTelevendas pedidoTelevendas) throws CloneNotSupportedException {
		BigDecimal novoValorProdutos = BigDecimal.ZERO;

		BigDecimal valorDescontoPedido = new BigDecimal(pedidoEcommerce.getDiscount().doubleValue()).setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal valorTotalProdutos = pedidoTelevendas.getValorTotalProdutos();
		// Gives the discount in cents, so 12.34 gives 1234; intValueExact throws if the value does
		// not fit an int.
		int valorInteiroCentavos = valorDescontoPedido.multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN).intValueExact();

		// For example, a 1.00 discount over three items gives 100 > 3 and takes this branch, while
		// 0.02 over three items gives 2 ≤ 3 and takes the else branch.
		if(valorInteiroCentavos > pedidoTelevendas.getPedidoProdutos().size()) {
			// Calcular o fator de rateio
			BigDecimal fatorRateio = valorDescontoPedido.divide(valorTotalProdutos, 8, RoundingMode.HALF_UP);

			// Aplicar rateio em cada item
			BigDecimal totalDescontosAplicados = BigDecimal.ZERO;
			// Set when the first loop moves the whole discount onto one unit, which skips the
			// proportional split.
			boolean aplicouDescontoUmItem = false;

			// First choice: the first item with more than one unit whose net unit exceeds the
			// whole discount takes it on one separated unit. For example, 3 units at 20.00 with
			// 5.00 off become 2 units at 20.00 plus 1 unit at 15.00.
			for (int i = 0; i < pedidoTelevendas.getPedidoProdutos().size(); i++) {
				ItemTelevendas itemTelevendas = pedidoTelevendas.getPedidoProdutos().get(i);

				if (itemTelevendas.getQuantidade().intValue() > 1 && itemTelevendas.getValorLiquido().compareTo(valorDescontoPedido) > 0) {
					aplicarDescontoSeparandoItem(itemTelevendas, valorDescontoPedido, pedidoTelevendas, false);
					aplicouDescontoUmItem = true;
					break;
				}
			}

			// Proportional split using the factor discount / product total, kept at 8 decimals.
			// For example, 1.00 over three single units of 10.00 gives a factor of 0.03333333, so
			// each of the first two items gets 0.33.
			if (!aplicouDescontoUmItem) {
				for (int i = 0; i < pedidoTelevendas.getPedidoProdutos().size(); i++) {
					ItemTelevendas itemTelevendas = pedidoTelevendas.getPedidoProdutos().get(i);

					BigDecimal valorDescontoTotalProduto = itemTelevendas.getValorTotal().multiply(fatorRateio).setScale(2, RoundingMode.HALF_EVEN);

					// The last item takes the remainder so the sum matches the discount; in the
					// example above it gets 1.00 - 0.66 = 0.34.
					if (i == pedidoTelevendas.getPedidoProdutos().size() - 1) {
						valorDescontoTotalProduto = valorDescontoPedido.subtract(totalDescontosAplicados);
					}

					// The item discount is divided per unit, the new unit price is rounded to
					// cents, and the discount is recomputed from the rounded price. Per-unit
					// rounding can therefore leave cents unplaced: a 0.34 share over 3 units of
					// 10.00 gives 0.11333333, a unit price of 9.89, and 0.33 applied.
					BigDecimal valorDescontoUnitarioProduto = valorDescontoTotalProduto.divide(new BigDecimal(itemTelevendas.getQuantidade().intValue()), 8, RoundingMode.HALF_UP);

					BigDecimal novoValorUnitario = itemTelevendas.getValorUnitario().subtract(valorDescontoUnitarioProduto);
					novoValorUnitario = novoValorUnitario.setScale(2, RoundingMode.HALF_UP);

					valorDescontoUnitarioProduto = itemTelevendas.getValorUnitario().subtract(novoValorUnitario);

					// Adds to any item-level discount already set by processarItens, so this field
					// holds both.
					itemTelevendas.setValorDesconto(itemTelevendas.getValorDesconto().add(valorDescontoUnitarioProduto));
					itemTelevendas.setValorLiquido(itemTelevendas.getValorLiquido().subtract(valorDescontoUnitarioProduto).setScale(2, RoundingMode.HALF_EVEN));
					itemTelevendas.setValorTotal(itemTelevendas.getValorLiquido().multiply(new BigDecimal(itemTelevendas.getQuantidade().intValue())));

					// The product total is rebuilt from the net values rather than reduced by the
					// discount.
					novoValorProdutos = novoValorProdutos.add(itemTelevendas.getValorLiquido().multiply(new BigDecimal(itemTelevendas.getQuantidade().intValue())));
					totalDescontosAplicados = totalDescontosAplicados.add(valorDescontoUnitarioProduto.multiply(new BigDecimal(itemTelevendas.getQuantidade().intValue())));
				}

				pedidoTelevendas.setValorTotalProdutos(novoValorProdutos);

				// Correções para evitar discrepâncias de centavos
				BigDecimal diferencaAposRateio = valorDescontoPedido.subtract(totalDescontosAplicados).setScale(2, RoundingMode.HALF_EVEN);

				// A leftover amount, such as the 0.01 in the 0.33-versus-0.34 case, goes onto one
				// separated unit of the first multi-unit item whose gross unit value exceeds it.
				// That split uses isAcerto, so the unit keeps its earlier proportional discount. A
				// negative leftover is added back, and if no item qualifies the difference stays
				// unplaced.
				if (diferencaAposRateio.compareTo(BigDecimal.ZERO) != 0) {
					for (int i = 0; i < pedidoTelevendas.getPedidoProdutos().size(); i++) {
						ItemTelevendas itemTelevendas = pedidoTelevendas.getPedidoProdutos().get(i);

						if (itemTelevendas.getValorUnitario().compareTo(diferencaAposRateio.abs()) > 0 && itemTelevendas.getQuantidade().intValue() > 1) {
							aplicarDescontoSeparandoItem(itemTelevendas, diferencaAposRateio, pedidoTelevendas, true);
							break;
						}
					}
				}
			}
		}else{
			// For a few cents of discount, the first item whose net unit exceeds the discount and
			// whose quantity is at most the discount in cents takes all of it, so each unit gets
			// at least one cent. For example, 0.02 on 2 units of 10.00 gives 0.01 each, a net of
			// 9.99 and a total of 19.98, while an item with 3 units is skipped.
			for (int i = 0; i < pedidoTelevendas.getPedidoProdutos().size(); i++) {
				ItemTelevendas itemTelevendas = pedidoTelevendas.getPedidoProdutos().get(i);

				if (itemTelevendas.getValorLiquido().compareTo(valorDescontoPedido) > 0 && valorDescontoPedido.multiply(new BigDecimal(100)).compareTo(new BigDecimal(itemTelevendas.getQuantidade().intValue())) >= 0) {
					BigDecimal valorDescontoUnitarioProduto = valorDescontoPedido.divide(new BigDecimal(itemTelevendas.getQuantidade().intValue()), 8, RoundingMode.HALF_UP);

					BigDecimal novoValorUnitario = itemTelevendas.getValorUnitario().subtract(valorDescontoUnitarioProduto);
					// Rounding down keeps the applied discount per unit at least the even share.
					novoValorUnitario = novoValorUnitario.setScale(2, RoundingMode.DOWN);

					valorDescontoUnitarioProduto = itemTelevendas.getValorUnitario().subtract(novoValorUnitario);

					itemTelevendas.setValorDesconto(itemTelevendas.getValorDesconto().add(valorDescontoUnitarioProduto));
					itemTelevendas.setValorLiquido(itemTelevendas.getValorLiquido().subtract(valorDescontoUnitarioProduto).setScale(2, RoundingMode.HALF_EVEN));
					itemTelevendas.setValorTotal(itemTelevendas.getValorLiquido().multiply(new BigDecimal(itemTelevendas.getQuantidade().intValue())));

					// The product total drops by the full order discount, not by the recomputed
					// per-unit amounts.
					pedidoTelevendas.setValorTotalProdutos(pedidoTelevendas.getValorTotalProdutos().subtract(valorDescontoPedido));
					break;
				}
			}
		}
	}

	/**
	 * Moves one unit of the item onto a new line that carries the given discount. The original
	 * item loses a unit and its total is recomputed from its net, while the clone, set to quantity
	 * 1, gets the discount added to its existing discount. With isAcerto, the net is reduced from
	 * the clone's current net, keeping an earlier split; otherwise the net is the gross unit minus
	 * its whole discount, the item's own included. The clone is appended to the item list, and the
	 * product total is reduced by the passed amount.
	 */
	private void aplicarDescontoSeparandoItem(ItemTelevendas itemTelevendas, BigDecimal valorDescontoPedido, PedidoTelevendas pedidoTelevendas, boolean isAcerto) throws CloneNotSupportedException {
		ItemTelevendas itemComDesconto = (ItemTelevendas) itemTelevendas.clone();
		// Runs after cloning, so the clone keeps the original quantity until it is reset to 1
		// below.
		itemTelevendas.setQuantidade(itemTelevendas.getQuantidade().intValue() - 1);
		itemTelevendas.setValorTotal(itemTelevendas.getValorLiquido().multiply(new BigDecimal(itemTelevendas.getQuantidade().intValue())));

		// Definir o item com desconto (quantidade 1)
		itemComDesconto.setQuantidade(1);
		BigDecimal novoValorUnitario = itemComDesconto.getValorUnitario().subtract(valorDescontoPedido);
		novoValorUnitario = novoValorUnitario.setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal valorDescontoUnitarioProduto = itemComDesconto.getValorUnitario().subtract(novoValorUnitario);

		itemComDesconto.setValorDesconto(itemComDesconto.getValorDesconto().add(valorDescontoUnitarioProduto));

		if(isAcerto) {
			itemComDesconto.setValorLiquido(itemComDesconto.getValorLiquido().subtract(valorDescontoUnitarioProduto));
		} else {
			itemComDesconto.setValorLiquido(itemComDesconto.getValorUnitario().subtract(itemComDesconto.getValorDesconto()).setScale(2, RoundingMode.HALF_EVEN));
		}

		itemComDesconto.setValorTotal(itemComDesconto.getValorLiquido().multiply(new BigDecimal(itemComDesconto.getQuantidade().intValue())));

		// Adicionar o item com desconto
		pedidoTelevendas.getPedidoProdutos().add(itemComDesconto);

		// Atualizar o valor total dos produtos
		pedidoTelevendas.setValorTotalProdutos(pedidoTelevendas.getValorTotalProdutos().subtract(valorDescontoPedido));
	}

	/**
	 * Returns the item with the largest discount strictly above zero, keeping the first one on
	 * ties; it returns null when the list is empty or no item has a positive discount.
	 */
	private ItemTelevendas getItemMaiorDesconto(List<ItemTelevendas> pedidoProdutos) {
		BigDecimal maiorDesconto = new BigDecimal(0.00);
		ItemTelevendas itemMaiorDesconto = null;

		for(ItemTelevendas itemTelevendas: pedidoProdutos){
			if(itemTelevendas.getValorDesconto().compareTo(maiorDesconto) == 1){
				maiorDesconto = itemTelevendas.getValorDesconto();
				itemMaiorDesconto = itemTelevendas;
			}
		}

		return itemMaiorDesconto;
	}

	/**
	 * Builds the customer from the order: the document by customer type, the name, and the billing
	 * address from the order. The delivery address comes from the first fulfillment's shipment, or
	 * from the branch when there is no shipment, as with a pickup.
	 */
	private ClienteTelevendas converterClienteParaTelevendas(CorpoMensagemPedido pedidoEcommerce) {
		ClienteTelevendas clienteTelevendas = new ClienteTelevendas();

		switch (pedidoEcommerce.getCustomer().getType()){
			case COMPANY:
				clienteTelevendas.setDoc(pedidoEcommerce.getCustomer().getDocumentNumber().getCnpj());
				// A missing state registration or RG becomes ISENTO.
				clienteTelevendas.setRgInscricaoEstadual(pedidoEcommerce.getCustomer().getDocumentNumber().getIe() == null ? "ISENTO" : pedidoEcommerce.getCustomer().getDocumentNumber().getIe());
				break;
			case PERSON:
				clienteTelevendas.setDoc(pedidoEcommerce.getCustomer().getDocumentNumber().getCpf());
				clienteTelevendas.setRgInscricaoEstadual(pedidoEcommerce.getCustomer().getDocumentNumber().getRg() == null ? "ISENTO" : pedidoEcommerce.getCustomer().getDocumentNumber().getRg());
				break;
		}

		clienteTelevendas.setNome(pedidoEcommerce.getCustomer().getFirstName() + " " + pedidoEcommerce.getCustomer().getLastName());


		Fulfillment fulfillment = pedidoEcommerce.getFulfillments().get(0);

		// All whitespace is removed from the billing ZIP code, so "01310 100" becomes "01310100".
		String cepCobranca = pedidoEcommerce.getBillingAddress().getZipCode().replaceAll("\\s+", "");

		String ufCobranca = pedidoEcommerce.getBillingAddress().getState();
		String cidadeCobranca = pedidoEcommerce.getBillingAddress().getCity();
		String bairroCobranca = pedidoEcommerce.getBillingAddress().getNeighbourhood();
		String logradouroCobranca = pedidoEcommerce.getBillingAddress().getAddressLine1();
		String numeroCobranca = pedidoEcommerce.getBillingAddress().getNumber();
		String complementoCobranca = pedidoEcommerce.getBillingAddress().getAddressLine2() != null ? pedidoEcommerce.getBillingAddress().getAddressLine2() : "ND";

		String telefoneCobranca = pedidoEcommerce.getBillingAddress().getContactPhone();

		String cidadeEntrega;
		String bairroEntrega;
		String logradouroEntrega;
		String numeroEntrega;
		String complementoEntrega;
		String cepEntrega;
		String ufEntrega;

		if(fulfillment.getShipment() != null){
			// Accents are stripped from the shipment address texts: NFD separates letters from
			// their marks and the non-ASCII filter drops the marks, so "São João" becomes "Sao
			// Joao". A null city or neighbourhood becomes empty, and a null complement becomes ND.
			cidadeEntrega = fulfillment.getShipment().getAddress().getCity() == null ? "" : Normalizer.normalize(fulfillment.getShipment().getAddress().getCity(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			bairroEntrega = fulfillment.getShipment().getAddress().getNeighbourhood() == null ? "" : Normalizer.normalize(fulfillment.getShipment().getAddress().getNeighbourhood(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			logradouroEntrega = Normalizer.normalize(fulfillment.getShipment().getAddress().getAddressLine1(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			numeroEntrega = fulfillment.getShipment().getAddress().getNumber();
			complementoEntrega = Normalizer.normalize(fulfillment.getShipment().getAddress().getAddressLine2() != null ? fulfillment.getShipment().getAddress().getAddressLine2() : "ND", Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			cepEntrega = fulfillment.getShipment().getAddress().getZipCode();
			ufEntrega =  fulfillment.getShipment().getAddress().getState();
		}
		else{
			// Without a shipment, the delivery address is the branch's own, looked up by the first
			// fulfillment's location id; these values are not accent-stripped.
			FilialExportacao filial = filialDao.getFilialExportacao(Integer.parseInt(pedidoEcommerce.getFulfillments().get(0).getLocationId()));
			cidadeEntrega = filial.getAddress().getCity();
			bairroEntrega = filial.getAddress().getNeighbourhood();
			logradouroEntrega = filial.getAddress().getAddressLine1();
			numeroEntrega = filial.getAddress().getNumber();
			complementoEntrega = filial.getAddress().getAddressLine2() == null ? "" : filial.getAddress().getAddressLine2();
			cepEntrega = filial.getAddress().getZipCode();
			ufEntrega = filial.getAddress().getState();
		}

		clienteTelevendas.setCep(cepEntrega);
		clienteTelevendas.setUf(ufEntrega);
		clienteTelevendas.setCidade(cidadeEntrega);
		clienteTelevendas.setBairro(bairroEntrega);

		// A null or empty street or number gets a placeholder, and the number is cut to 30
		// characters by StringUtil.limitarString.
		logradouroEntrega = logradouroEntrega != null && !"".equals(logradouroEntrega) ? logradouroEntrega : "S/LOGRA ENTREGA";
		clienteTelevendas.setLogradouro(logradouroEntrega);
		numeroEntrega = numeroEntrega != null && !"".equals(numeroEntrega) ? numeroEntrega : "S/N";
		clienteTelevendas.setNumero(StringUtil.limitarString(numeroEntrega, 30));

		clienteTelevendas.setComplemento(complementoEntrega);

		String telefone = pedidoEcommerce.getCustomer().getMobilePhone();

		clienteTelevendas.setCepCobranca(cepCobranca);
		clienteTelevendas.setUfCobranca(ufCobranca);
		clienteTelevendas.setCidadeCobranca(cidadeCobranca);
		clienteTelevendas.setBairroCobranca(bairroCobranca);

		logradouroCobranca = logradouroCobranca != null && !"".equals(logradouroCobranca) ? logradouroCobranca : "S/LOGRA COBRANCA";

		clienteTelevendas.setLogradouroCobranca(logradouroCobranca);
		numeroCobranca = numeroCobranca != null && !"".equals(numeroCobranca) ? numeroCobranca : "S/N";
		clienteTelevendas.setNumeroCobranca(StringUtil.limitarString(numeroCobranca, 30));
		clienteTelevendas.setComplementoCobranca(complementoCobranca);

		// The length is checked on the raw text, before non-digits are removed; for example, "(11)
		// 98765" has 10 characters and is kept as 1198765. Shorter or null phones become the
		// placeholder 9999999999.
		if(telefoneCobranca != null && telefoneCobranca.length() >= 10){
			clienteTelevendas.setTelefoneCobranca(telefoneCobranca.replaceAll("[^\\d]", ""));
		}else{
			clienteTelevendas.setTelefoneCobranca("9999999999");
		}

		if(telefone != null && telefone.length() >= 10){
			clienteTelevendas.setTelefone(telefone.replaceAll("[^\\d]", ""));
		}else{
			clienteTelevendas.setTelefone("9999999999");
		}


		return clienteTelevendas;
	}

	/**
	 * Maps a standalone customer message: the document by type, the name, the mobile phone or else
	 * the landline, and the address of the first address flagged as default. With no such address,
	 * the address fields stay unset. Unlike the order path, no placeholders, accent stripping or
	 * length limits apply here.
	 */
	public ClienteTelevendas converterClienteParaTelevendas(CorpoMensagemCliente cliente) throws ProcessamentoClienteException {
		ClienteTelevendas clienteTelevendas = new ClienteTelevendas();

		switch (cliente.getType()){
			case COMPANY:
				clienteTelevendas.setDoc(cliente.getDocumentNumber().getCnpj());
				break;
			case PERSON:
				clienteTelevendas.setDoc(cliente.getDocumentNumber().getCpf());
				break;
		}

		clienteTelevendas.setNome(cliente.getFirstName() + " " + cliente.getLastName());

		clienteTelevendas.setTelefone(cliente.getMobilePhone()==null ?cliente.getPhone() : cliente.getMobilePhone());

		if(cliente.getAddresses()!=null && !cliente.getAddresses().isEmpty())
		for (Endereco endereco: cliente.getAddresses()){
			if(endereco.isEnderecoDefault()){
				clienteTelevendas.setCep(endereco.getZipCode());
				clienteTelevendas.setUf(endereco.getState());
				clienteTelevendas.setCidade(endereco.getCity());
				clienteTelevendas.setBairro(endereco.getNeighbourhood());
				clienteTelevendas.setLogradouro(endereco.getAddressLine1());
				clienteTelevendas.setNumero(endereco.getNumber());
				clienteTelevendas.setComplemento(endereco.getAddressLine2());
				clienteTelevendas.setEndPadrao(endereco.isEnderecoDefault());
				break;
			}
		}
		return clienteTelevendas;
	}

	/**
	 * Posts the customer's toString(), with accents stripped from the whole body, to
	 * enviar-cliente and returns the data as the customer code. HTTP errors are parsed and
	 * rethrown with the customer attached.
	 */
	public int cadastrarCliente(ClienteTelevendas cliente, String urlApiTelevendas, Integer codigoFilial) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> entity = new HttpEntity<String>(Normalizer.normalize(cliente.toString(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""), headers);

		try {
			RespostaAPITelevendas resposta = restTemplate.postForObject(urlApiTelevendas + "/api/integracao/v2/enviar-cliente", entity, RespostaAPITelevendas.class);
			return Integer.parseInt(resposta.getData().toString());
		} catch (HttpStatusCodeException e) {
			ObjectMapper mapper = new ObjectMapper();
			RespostaAPITelevendas respostaErro = mapper.readValue(e.getResponseBodyAsString() , RespostaAPITelevendas.class);
			throw new TelevendasApiException(respostaErro, cliente);
		}
	}

	/**
	 * Moves order orc to the exit stage, sending the tracking code as the raw request body, and
	 * returns the API success flag. HTTP errors are rethrown as TelevendasApiException carrying
	 * only the API message.
	 */
	public boolean atualizarEtapaPedidoSaida(String orc, String cdRastreio, String urlApiTelevendas,  Integer codigoFilial) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> entity = new HttpEntity<String>(cdRastreio, headers);

		try {
			RespostaAPITelevendas resposta = restTemplate.postForObject(urlApiTelevendas + "/api/integracao/v2/mover-etapa-saida/"+ orc, entity, RespostaAPITelevendas.class);
			return resposta.getSuccess();
		}
		catch (HttpStatusCodeException e) {
			ObjectMapper mapper = new ObjectMapper();
			RespostaAPITelevendas respostaErro = mapper.readValue(e.getResponseBodyAsString() , RespostaAPITelevendas.class);
			throw new TelevendasApiException(respostaErro.getMessage());
		}
	}

	public boolean atualizarEtapaPedidoEntregue(String orc, String dataEntrega, String urlApiTelevendas, Integer codigoFilial) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		headers.setContentType(MediaType.APPLICATION_JSON);

		// The input must match the dd/MM/yyyy HH:mm:ss pattern (24-hour), or ParseException is thrown before
		// any call. The body sent is Date.toString() of the parsed value, not the input text.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date dataEntregaConvertida = formato.parse(dataEntrega);

		HttpEntity<String> entity = new HttpEntity<String>(dataEntregaConvertida.toString(), headers);

		try {
			RespostaAPITelevendas resposta = restTemplate.postForObject(urlApiTelevendas + "/api/integracao/v2/mover-etapa-entregue/"+ orc, entity, RespostaAPITelevendas.class);
			return resposta.getSuccess();
		}
		catch (HttpStatusCodeException e) {
			ObjectMapper mapper = new ObjectMapper();
			RespostaAPITelevendas respostaErro = mapper.readValue(e.getResponseBodyAsString() , RespostaAPITelevendas.class);
			throw new TelevendasApiException(respostaErro.getMessage());
		}
	}



	/**
	 * Joins each violation's toString with a trailing newline, so two violations a and b give
	 * "a\nb\n"; with no violations, the API message is returned.
	 */
	private String montarMensagemErro(RespostaAPITelevendas respostaAPITelevendas) {
		String mensagemErro = "";

		if(!respostaAPITelevendas.getViolations().isEmpty()){
			for(Violacao violacao: respostaAPITelevendas.getViolations()){
				mensagemErro = mensagemErro.concat(violacao.toString()).concat("\n");
			}
		}else{
			mensagemErro = respostaAPITelevendas.getMessage();
		}

		return mensagemErro;
	}

	/**
	 * Applies the same rule to invoice responses.
	 */
	private String montarMensagemErro(RespostaNotaFiscal respostaNotaFiscal) {
		String mensagemErro = "";

		if(!respostaNotaFiscal.getViolations().isEmpty()){
			for(Violacao violacao: respostaNotaFiscal.getViolations()){
				mensagemErro = mensagemErro.concat(violacao.toString()).concat("\n");
			}
		}else{
			mensagemErro = respostaNotaFiscal.getMessage();
		}

		return mensagemErro;
	}

	/**
	 * A zero code falls back to a protocol number. A code longer than 11 digits becomes "7" plus
	 * the code left-padded to 18 digits, so 123456789012 gives 7000000123456789012. Otherwise the
	 * key is the purchase date rendered by DataUtils as yyyyMMdd followed by the code padded to 11
	 * digits, ending in 00000012345 for code 12345.
	 */
	public String gerarUniqueKey(PedidoTelevendas pedidoTelevendas) throws ParseException {
		if(pedidoTelevendas.getCodigoPedido().compareTo(BigInteger.ZERO) == 0){
			return getProtocoloAtendimento();
		}
		if(pedidoTelevendas.getCodigoPedido().toString().length() > 11){
			return "7" + StringUtils.leftPad(pedidoTelevendas.getCodigoPedido().toString(), 18, "0");
		}

		return DataUtils.mudarDataPadraoParayyyyMMdd(pedidoTelevendas.getDataCompra()) + StringUtils.leftPad(pedidoTelevendas.getCodigoPedido().toString(), 11, "0");
	}

	/**
	 * The protocol number is DataUtils' current-date protocol text followed by the fixed suffix
	 * 0000001.
	 */
	private String getProtocoloAtendimento() throws NumberFormatException {
		return DataUtils.getDataAtualFormatoProtocolo() + StringUtils.leftPad("1", 7, "0");
	}

	/**
	 * Delegates the lookup of a customer code by document to TelevendasDao.
	 */
	private Integer getCodigoClientePorCpf(String doc) {
		return televendasDao.getCodigoClientePorCpf(doc);
	}

	/**
	 * Returns true when the stored status equals the given one, ignoring case; a null stored
	 * status gives false.
	 */
	public boolean statusAtual(String status, Integer cdPedido) throws Exception{
        String statusAtual = televendasDao.retornaStatusAtual(cdPedido);
        if(status.equalsIgnoreCase(statusAtual)){
            return true;
        }
        return false;
    }

	/**
	 * The data text must equal an EtapasTelevendas constant name exactly, or valueOf throws
	 * IllegalArgumentException; this query uses POST.
	 */
	public EtapasTelevendas getEtapaPedido(int codigoPedidoTelevendas, String urlApiTelevendas, Integer codigoFilial) throws BadEtapaException {
		return EtapasTelevendas.valueOf(consultarDadoPedido(codigoPedidoTelevendas, "/api/integracao/v2/status-pedido/", urlApiTelevendas, codigoFilial, HttpMethod.POST));
	}

	/**
	 * Any failure, including HTTP errors or null data, yields an empty tracking code instead of an
	 * exception.
	 */
	public String getCodigoRastreio(int codigoPedidoTelevendas, String urlApiTelevendas, Integer codigoFilial) {
		String codigoRastreio =  "";

		try {
			codigoRastreio = consultarDadoPedido(codigoPedidoTelevendas, "/api/integracao/v2/codigo-rastreio/", urlApiTelevendas, codigoFilial, HttpMethod.GET);
		}
		catch (Exception e){
			codigoRastreio = "";
		}

		return codigoRastreio;
	}

    /**
     * GETs buscar-preco/{orderId}/{skuId} and casts the data to Double, so data deserialized as
     * another type throws ClassCastException. HTTP errors propagate as RestTemplate exceptions.
     */
    public Double getPrecoProduto(String skuId, String orderId, Integer codFilial, String urlApiTelevendas) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("lnx-token", televendasTokenService.getTokenAcesso(codFilial));

        HttpEntity<String> entity = new HttpEntity<String>(headers);
        RespostaAPITelevendas produto = restTemplate.exchange(urlApiTelevendas + "/api/integracao/v2/buscar-preco/" + orderId + "/" + skuId, HttpMethod.GET, entity, RespostaAPITelevendas.class).getBody();
        return (Double) produto.getData();
    }

	/**
	 * Wraps the raw data returned by buscar-cliente/{orderId} in an OrderCustomer.
	 */
	public OrderCustomer getCliente(String orderId, String urlApiTelevendas, Integer codigoFilial ) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		HttpEntity<String> entity = new HttpEntity<String>(headers);

		RespostaAPITelevendas cliente = restTemplate.exchange(urlApiTelevendas + "/api/integracao/v2/buscar-cliente/" + orderId, HttpMethod.GET, entity, RespostaAPITelevendas.class).getBody();

		return new OrderCustomer(cliente.getData());
	}

	/**
	 * Shared by the stage and tracking queries: appends the order code to the endpoint path and
	 * returns the data as text. For example, the status-pedido/ endpoint with code 4521 calls
	 * .../status-pedido/4521.
	 */
	private String consultarDadoPedido(int codigoPedidoTelevendas, String endpoint, String urlApiTelevendas, Integer codigoFilial, HttpMethod httpMethod) {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		HttpEntity<String> entity = new HttpEntity<String>(headers);

		return restTemplate.exchange(urlApiTelevendas + endpoint + codigoPedidoTelevendas, httpMethod, entity, RespostaAPITelevendas.class).getBody().getData().toString();
	}

	/**
	 * Fetches the invoice data and rewrites the DANFE and XML links with UrlUtil.ajustarUrl
	 * against the API base URL. An HTTP error becomes a plain Exception naming the order and the
	 * endpoint.
	 */
	public DadosNotaFiscal getInfoNotaFiscal(int codigoPedidoTelevendas, String urlApiTelevendas, Integer codigoFilial) throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		HttpEntity<String> entity = new HttpEntity<String>("", headers);
		try {
			DadosNotaFiscal dadosNotaFiscal = restTemplate.exchange(urlApiTelevendas + "/api/integracao/v2/nfe-pedido/" + codigoPedidoTelevendas, HttpMethod.GET, entity, RespostaNotaFiscal.class).getBody().getData();

			dadosNotaFiscal.setUrlDanfe(UrlUtil.ajustarUrl(urlApiTelevendas, dadosNotaFiscal.getUrlDanfe()));
			dadosNotaFiscal.setUrlXml(UrlUtil.ajustarUrl(urlApiTelevendas, dadosNotaFiscal.getUrlXml()));

			return dadosNotaFiscal;

		} catch (HttpStatusCodeException e) {
			throw new Exception("Não foi encontrada a NFe do pedido "+ codigoPedidoTelevendas +" via API do Televendas" +
					"\nEndPoint:" + urlApiTelevendas + "/api/integracao/v2/nfe-pedido/" + codigoPedidoTelevendas);
		}
	}

	/**
	 * Posts the order code as the body to confirma-pagamento-pedido and returns the data text.
	 * HTTP errors are logged and rethrown with the API message.
	 */
	public String confirmarPagamentoTelevendas(String urlApiTelevendas,
										  Integer codigoFilial,
										  Integer codigoPedidoTelevendas)
			throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> request = new HttpEntity<String>(codigoPedidoTelevendas.toString(), headers);

		try {
			ResponseEntity<RespostaAPITelevendas> response = restTemplate.exchange(urlApiTelevendas + "/api/integracao/v2/confirma-pagamento-pedido", HttpMethod.POST, request, RespostaAPITelevendas.class);
			return response.getBody().getData().toString();
		} catch (HttpStatusCodeException e) {

			logger.error("ERRO AO CONFIRMAR PAGAMENTO PARA O PEDIDO NO TELEVENDAS: [" + e.getMessage() + " ] " + e.getResponseBodyAsString());
			logger.error("JSON PARA O TELEVENDAS: " + codigoPedidoTelevendas.toString());

			ObjectMapper mapper = new ObjectMapper();
			RespostaAPITelevendas respostaErro = mapper.readValue(e.getResponseBodyAsString() , RespostaAPITelevendas.class);
			throw new TelevendasApiException(respostaErro.getMessage());
		}

	}

	/**
	 * Follows the same flow as payment confirmation, but against cancelar-pedido.
	 */
	public String confirmarCancelamentoTelevendas(String urlApiTelevendas,
											   Integer codigoFilial,
											   Integer codigoPedidoTelevendas)
			throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.add("lnx-token", televendasTokenService.getTokenAcesso(codigoFilial));
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> request = new HttpEntity<String>(codigoPedidoTelevendas.toString(), headers);

		try {
			ResponseEntity<RespostaAPITelevendas> response = restTemplate.exchange(urlApiTelevendas + "/api/integracao/v2/cancelar-pedido", HttpMethod.POST, request, RespostaAPITelevendas.class);
			return response.getBody().getData().toString();
		} catch (HttpStatusCodeException e) {

			logger.error("ERRO AO CONFIRMAR CANCELAMENTO PARA O PEDIDO NO TELEVENDAS: [" + e.getMessage() + " ] " + e.getResponseBodyAsString());
			logger.error("JSON PARA O TELEVENDAS: " + codigoPedidoTelevendas.toString());

			ObjectMapper mapper = new ObjectMapper();
			RespostaAPITelevendas respostaErro = mapper.readValue(e.getResponseBodyAsString() , RespostaAPITelevendas.class);
			throw new TelevendasApiException(respostaErro.getMessage());
		}

	}

}
