/*
 * One test per job: the program's own configuration (LinxIOConfiguracao) against the stand-ins of
 * stubs/ (H2 ERP databases with their seed data; LinxIO, PluggTo and Televendas servers on free
 * ports). ConfiguracaoPool is replaced by a mock so that no job runs in the background; each test
 * runs its job once, as ConfiguracaoPool's loops do, and checks what the job left behind.
 */
package br.com.belrelia.integracaolinxio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.jdbc.core.JdbcTemplate;

import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoCliente;
import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoEspecifica;
import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoPool;
import br.com.belrelia.integracaolinxio.excecao.BadConfiguracaoException;
import br.com.belrelia.integracaolinxio.service.LinxIOTokenService;
import br.com.belrelia.integracaolinxio.jobs.AtualizacaoStatusPedidoJob;
import br.com.belrelia.integracaolinxio.jobs.ConsumoFeedbackJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoCatalogoDigitalJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoEstoqueJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoFilialJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoCanalVendaJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoProdutoJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoSkuJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoClienteJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoNfPluggTo;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoPedidoAguardandoEtiquetaTransportePluggTo;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoPedidoJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoTratamentoPedidoBusJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoStatusEntregaBusJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoStatusEntregaJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoStatusPagamentoJob;
import br.com.belrelia.integracaolinxio.jobs.ManutencaoJob;
import br.com.belrelia.integracaolinxio.jobs.MonitoramentoFilasJob;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;
import linx.multidatasource.DataSourceConfig;
import stubs.api.ServidoresStub;

/**
 * WebEnvironment.NONE starts the application context without an embedded web server, so the only
 * HTTP endpoints in play are the stub servers started below and reached through chamar.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
class JobsTest {

	static {
		// Runs once, when the class is initialised, which happens before the Spring context is
		// loaded for the first test instance; the port properties therefore exist before
		// ServidoresStub.main runs and before the context starts.
		try {
			for (String porta : new String[] { "stubs.portaLinxIO", "stubs.portaPluggTo", "stubs.portaTelevendas" }) {
				// Binding port 0 lets the operating system pick a free port; try-with-resources
				// closes the socket right after its number is stored, leaving the port free for a
				// stub to bind.
				try (ServerSocket livre = new ServerSocket(0)) {
					System.setProperty(porta, String.valueOf(livre.getLocalPort()));
				}
			}
			ServidoresStub.main(new String[0]);
		} catch (Exception e) {
			// Any failure leaves the static initialiser as an unchecked exception, so the class
			// fails to initialise and its tests error instead of running without stubs.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Being a mock, it takes the place of the real pool bean in the context, and Spring resets the
	 * mock after each test.
	 */
	@MockBean
	ConfiguracaoPool configuracaoPool;

	/**
	 * Spring fills a Map<String, ConfiguracaoCliente> with every bean of that type keyed by bean
	 * name, which is why the tenants are looked up as "lojaA" and "lojaB".
	 */
	@Autowired
	Map<String, ConfiguracaoCliente> configuracoes;

	@Autowired
	DataSourceConfig dataSourceConfig;

	@Autowired
	ConfiguracaoEspecifica configuracaoEspecifica;

	@Autowired
	MonitoramentoFilasJob monitoramentoFilasJob;

	@Autowired
	ExportacaoFilialJob exportacaoFilialJob;
	@Autowired
	ExportacaoProdutoJob exportacaoProdutoJob;
	@Autowired
	ExportacaoSkuJob exportacaoSkuJob;
	@Autowired
	ExportacaoEstoqueJob exportacaoEstoqueJob;
	@Autowired
	ExportacaoPrecoJob exportacaoPrecoJob;
	@Autowired
	ExportacaoPrecoCanalVendaJob exportacaoPrecoCanalVendaJob;
	@Autowired
	ExportacaoCatalogoDigitalJob exportacaoCatalogoDigitalJob;
	@Autowired
	ImportacaoClienteJob importacaoClienteJob;
	@Autowired
	ImportacaoPedidoJob importacaoPedidoJob;
	@Autowired
	ImportacaoStatusPagamentoJob importacaoStatusPagamentoJob;
	@Autowired
	ImportacaoStatusEntregaBusJob importacaoStatusEntregaBusJob;
	@Autowired
	ImportacaoStatusEntregaJob importacaoStatusEntregaJob;
	@Autowired
	AtualizacaoStatusPedidoJob atualizacaoStatusPedidoJob;
	@Autowired
	ConsumoFeedbackJob consumoFeedbackJob;
	@Autowired
	ImportacaoTratamentoPedidoBusJob importacaoTratamentoPedidoBusJob;
	@Autowired
	ImportacaoPedidoAguardandoEtiquetaTransportePluggTo importacaoEtiquetaPluggTo;
	@Autowired
	ManutencaoJob manutencaoJob;
	@Autowired
	ImportacaoNfPluggTo importacaoNfPluggTo;

	ConfiguracaoCliente lojaA() {
		return configuracoes.get("lojaA");
	}

	ConfiguracaoCliente lojaB() {
		return configuracoes.get("lojaB");
	}

	/**
	 * Picks the tenant's Hikari pool by tenant id; an unknown id makes Optional.get throw
	 * NoSuchElementException. Writes made through it reach the database the jobs use and stay
	 * there for later tests of the same context.
	 */
	JdbcTemplate banco(String tenant) {
		return new JdbcTemplate(dataSourceConfig.getTenantsDataSources().stream().filter(t -> t.getTenantId().equals(tenant)).findFirst().get().getHikariDataSource());
	}

	/**
	 * A null corpo sends the request without a body. The response body is returned as text
	 * whatever the status code, so callers assert on content rather than on status.
	 */
	static String chamar(String metodo, String porta, String caminho, String corpo) throws Exception {
		HttpRequest pedido = HttpRequest.newBuilder(URI.create("http://localhost:" + System.getProperty(porta) + caminho))
				.method(metodo, corpo == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(corpo)).build();
		return HttpClient.newHttpClient().send(pedido, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Messages that the program published on a LinxIO topic, as the e-commerce reads them. */
	static JSONArray publicadas(String topico) throws Exception {
		return new JSONArray(chamar("GET", "stubs.portaLinxIO", "/stub/topics/" + topico + "/messages", null));
	}

	/**
	 * JSONArray.toList turns each message into a Map, rebuilt here as a JSONObject; the body is
	 * matched as JSON text, hence quoted fragments such as "skuId":"101". The count spans every
	 * message on the topic so far, so tests require at least one or compare with a count taken
	 * earlier.
	 */
	static long publicadasPor(String topico, String produtor, String trecho) throws Exception {
		return publicadas(topico).toList().stream().map(m -> new JSONObject((Map<?, ?>) m))
				.filter(m -> m.getString("producerApplicationId").equals(produtor) && m.get("body").toString().contains(trecho)).count();
	}

	/** Places a message in LinxIO as the e-commerce application of the tenant publishes it. */
	static void publicarComoEcommerce(ConfiguracaoCliente cliente, String topico, JSONObject corpo) throws Exception {
		// Posted under getIdEcommerce, whereas the program's own messages carry the integration id
		// as producer, as the filter in publicadasPor shows.
		chamar("POST", "stubs.portaLinxIO", "/stub/applications/" + cliente.getIdEcommerce() + "/topics/" + topico + "/messages", corpo.toString());
	}

	@Test
	void inicioConfiguraTenantsAssinaTopicosEGuardaFilas() {
		// Two tenant beans are built from the configuration, and each subscription queue id
		// checked below must already be set at startup, before any job has run.
		assertEquals(2, configuracoes.size());
		assertEquals("farmaitec-lojaA", lojaA().getIdIntegracao());
		assertEquals("commerce-lojaA", lojaA().getIdEcommerce());
		assertNotNull(lojaA().getIdFilaConsumoPedido());
		assertNotNull(lojaA().getIdFilaConsumoCliente());
		assertNotNull(lojaA().getIdFilaStatusPagamento());
		assertNotNull(lojaA().getIdFilaConsumoFeedback());
		assertNotNull(lojaB().getIdFilaConsumoFeedback());
		// The in-memory order queue id must equal the ID_FILA_CONSUMO_PEDIDO column of the
		// tenant's configuration table, so the id was also stored in that tenant's database.
		assertEquals(lojaA().getIdFilaConsumoPedido(), banco("lojaA").queryForObject("SELECT ID_FILA_CONSUMO_PEDIDO FROM INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO", String.class));
	}

	@Test
	void monitoramentoGuardaContagemDasFilas() throws Exception {
		// Publishing on order-payment-status feeds lojaA's payment-status queue; the monitoring
		// run then refreshes the count GerenciadorFilasCache keeps for it, checked as at least one
		// because other tests may leave messages there.
		publicarComoEcommerce(lojaA(), "order-payment-status", new JSONObject().put("orderId", "monitorado"));
		monitoramentoFilasJob.run();
		assertTrue(GerenciadorFilasCache.getFila("lojaA", lojaA().getIdFilaStatusPagamento()).getApproximateNumberOfMessages() >= 1);
	}

	@Test
	void exportacaoFilialPublicaAsFiliais() throws Exception {
		// The loads are called directly with the arguments the tests use throughout;
		// configuracoesInvalidasSaoRecusadas shows the stock job refusing 1 in place of the -1.
		exportacaoFilialJob.enviarCargaFull(0, -1, lojaA());
		assertTrue(publicadasPor("location", "farmaitec-lojaA", "\"companyName\":\"LOJA CAMPINAS LTDA\"") >= 1);
	}

	@Test
	void exportacaoProdutoESkuPublicamProdutosESkus() throws Exception {
		exportacaoProdutoJob.enviarCargaFull(0, -1, lojaA());
		exportacaoSkuJob.enviarCargaFull(0, -1, lojaA());
		assertTrue(publicadasPor("product", "farmaitec-lojaA", "\"skuId\":\"101\"") >= 1);
		assertTrue(publicadasPor("sku", "farmaitec-lojaA", "\"productId\":\"P101\"") >= 1);
	}

	@Test
	void exportacaoEstoquePublicaSaldos() throws Exception {
		exportacaoEstoqueJob.enviarCargaFull(0, -1, lojaA());
		assertTrue(publicadasPor("stock", "farmaitec-lojaA", "\"skuId\":\"103\"") >= 1);
	}

	@Test
	void exportacaoPrecoPublicaPrecos() throws Exception {
		exportacaoPrecoJob.enviarCargaFull(0, -1, lojaA());
		// The fragment must match the number as JSON text, so a price serialised as a string or
		// with another scale would not be counted.
		assertTrue(publicadasPor("price", "farmaitec-lojaA", "\"listPrice\":9.9") >= 1);
	}

	@Test
	void exportacaoPrecoCanalVendaPublicaOTabloideEMarcaAPromocao() throws Exception {
		// processarJob runs the whole job for the tenant instead of a single load, and only the
		// promotion row it marks is checked, not the messages.
		exportacaoPrecoCanalVendaJob.processarJob(lojaA());
		assertEquals(2, banco("lojaA").queryForObject("SELECT STATUS FROM INTEGRADOR_LINX_PROMOCOES WHERE CD_TABLOIDE = 10", Integer.class));
	}

	@Test
	void catalogoDigitalPublicaPeloTenantDeCatalogo() throws Exception {
		// lojaB is the tenant whose catalogue rows drive this job; its messages carry lojaB's
		// integration id and are matched only by the presence of an skuId key.
		exportacaoCatalogoDigitalJob.enviarCargaComplementar(0, -1, lojaB());
		assertTrue(publicadasPor("price", "farmaitec-lojaB", "\"skuId\"") >= 1);
	}

	@Test
	void manutencaoApagaControlesAntigos() throws Exception {
		JdbcTemplate banco = banco("lojaA");
		// The inserted row is ten days old; the assertion counts only rows older than three days,
		// so newer rows left by other tests may stay.
		banco.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (DATA_CADASTRO) VALUES (DATEADD(day, -10, SYSDATETIME()))");
		manutencaoJob.processarJob(lojaA());
		assertEquals(0, banco.queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO WHERE DATA_CADASTRO < DATEADD(day, -3, SYSDATETIME())", Integer.class));
	}

	@Test
	void notasDaPluggToEntramNaPendenciaDeXml() throws Exception {
		// Built from the JVM's current date and default time zone, so the invoice's created value
		// falls on the day the test runs.
		String hoje = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		chamar("POST", "stubs.portaPluggTo", "/stub/invoices", new JSONObject().put("id", "nf-1").put("number", "555").put("nfe_serie", "1")
				.put("nfe_type", "sale").put("created", hoje + "T10:00:00").toString());
		importacaoNfPluggTo.processarJob(lojaA());
		assertEquals(1, banco("lojaA").queryForObject("SELECT COUNT(*) FROM INTEGRACAO_XML WHERE ID = 'nf-1' AND NUMERO = '555'", Integer.class));
	}

	@Test
	void clienteDoEcommerceVaiParaOTelevendasEEConfirmado() throws Exception {
		publicarComoEcommerce(lojaA(), "customer", new JSONObject().put("customerId", "cli-1").put("type", "PERSON")
				.put("documentNumber", new JSONObject().put("cpf", "12345678909")).put("firstName", "Maria").put("lastName", "Souza").put("phone", "11999990000")
				.put("addresses", new JSONArray().put(new JSONObject().put("addressLine1", "RUA A").put("number", "10").put("neighbourhood", "CENTRO")
						.put("city", "SAO PAULO").put("state", "SP").put("zipCode", "01000000").put("country", "BR").put("isDefault", true))));
		monitoramentoFilasJob.run();
		// The queue counts are refreshed before the consumer job, as in the order, payment and
		// feedback tests.
		importacaoClienteJob.processarJob(lojaA());
		// The Televendas stub's customer list must hold the document sent, and the bus stub must
		// hold an ack whose entityId is the e-commerce customer id.
		assertTrue(chamar("GET", "stubs.portaTelevendas", "/stub/clientes", null).contains("\"doc\":\"12345678909\""));
		assertTrue(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains("\"entityId\":\"cli-1\""));
	}

	/** Publishes a paid pick-up order of product 101 at branch 1 and runs the order import. */
	void importarPedido(String orderId, String statusPagamento) throws Exception {
		// The default single item is two units at 8.9 with no unit discount, whose subTotal of
		// 17.8 matches the fixed order total and payment amounts.
		importarPedido(orderId, statusPagamento, new JSONArray().put(item(2, 8.9, 0)), 0);
	}

	/** An item of product 101 with its unit price after its own unit discount. */
	static JSONObject item(int quantidade, double preco, double desconto) {
		// One measure object of value 10 serves as height, length, width and weight alike.
		JSONObject medida = new JSONObject().put("value", 10);
		// subTotal is quantity times the already discounted unit price: item(2, 8.9, 0) carries
		// 17.8 and item(2, 9, 1) carries 18, the unit discount not being taken off again.
		return new JSONObject().put("quantity", quantidade).put("price", preco).put("discount", desconto).put("subTotal", quantidade * preco)
				.put("sku", new JSONObject().put("sku", "101").put("skuId", "101").put("height", medida).put("length", medida).put("width", medida).put("weight", medida));
	}

	/**
	 * The total and the paid and due amounts stay at 17.8 whatever items are passed. The one
	 * pickup fulfillment is named orderId plus "-F1" at location "1", the form the delivery-status
	 * tests use for their fulfillmentId.
	 */
	void importarPedido(String orderId, String statusPagamento, JSONArray itens, double desconto) throws Exception {
		JSONObject endereco = new JSONObject().put("addressLine1", "RUA A").put("number", "10").put("neighbourhood", "CENTRO").put("city", "SAO PAULO")
				.put("state", "SP").put("zipCode", "01000000").put("country", "BR").put("contactPhone", "11999990000");
		publicarComoEcommerce(lojaA(), "order", new JSONObject().put("orderId", orderId).put("placedAt", "2026-12-20T10:00:00.000-03:00")
				.put("channelType", "ECOMMERCE").put("paymentStatus", statusPagamento).put("total", 17.8).put("discount", desconto)
				.put("customer", new JSONObject().put("type", "PERSON").put("documentNumber", new JSONObject().put("cpf", "98765432100"))
						.put("firstName", "Jose").put("lastName", "Lima").put("mobilePhone", "11988887777"))
				.put("billingAddress", endereco)
				.put("items", itens)
				.put("fulfillments", new JSONArray().put(new JSONObject().put("fulfillmentId", orderId + "-F1").put("locationId", "1").put("type", "PICKUP")))
				.put("payments", new JSONArray().put(new JSONObject().put("status", statusPagamento).put("details", new JSONObject().put("type", "SLIP"))
						.put("balance", new JSONObject().put("paid", new JSONObject().put("amount", 17.8)).put("due", new JSONObject().put("amount", 17.8))))));
		monitoramentoFilasJob.run();
		importacaoPedidoJob.processarJob(lojaA());
	}

	@Test
	void pedidoDoEcommerceEntraNoTelevendasEFicaRegistrado() throws Exception {
		// One import must leave three traces: the order at the Televendas stub keyed by
		// codigoPedidoIntegracao, one row in the order table, and an ack for the order id.
		importarPedido("PED-1001", "PAID");
		assertTrue(chamar("GET", "stubs.portaTelevendas", "/stub/pedidos", null).contains("\"codigoPedidoIntegracao\":\"PED-1001\""));
		assertEquals(1, banco("lojaA").queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-1001'", Integer.class));
		assertTrue(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains("\"entityId\":\"PED-1001\""));
	}

	/**
	 * Scans the Televendas stub's orders for the one whose codigoPedidoIntegracao is orderId and
	 * reads valorLiquido of its item-th product, counted from 0; an order not found fails the test
	 * with its id.
	 */
	static double valorLiquido(String orderId, int item) throws Exception {
		for (Object pedido : new JSONArray(chamar("GET", "stubs.portaTelevendas", "/stub/pedidos", null))) {
			if (((JSONObject) pedido).getString("codigoPedidoIntegracao").equals(orderId)) {
				return ((JSONObject) pedido).getJSONArray("pedidoProdutos").getJSONObject(item).getDouble("valorLiquido");
			}
		}
		throw new AssertionError(orderId);
	}

	@Test
	void descontoDoPedidoSeSomaAoDescontoDoItem() throws Exception {
		// Items sold at 9.00 after 1.00 off each unit: the order discount comes off the 9.00,
		// whether it is shared out, a few cents, or put on one unit split from the item.
		importarPedido("PED-1101", "PAID", new JSONArray().put(item(1, 9, 1)), 1);
		importarPedido("PED-1102", "PAID", new JSONArray().put(item(1, 9, 1)), 0.01);
		importarPedido("PED-1103", "PAID", new JSONArray().put(item(2, 9, 1)), 1);
		// Traced: PED-1101 takes the whole 1.00 off its one 9.00 unit, 8.00; PED-1102 takes 0.01,
		// 8.99; PED-1103 ends with two products, 9.00 and 8.00, not one of 18.00 less 1.00, the
		// discount sitting wholly on the unit split off as product 1.
		assertEquals(8.0, valorLiquido("PED-1101", 0));
		assertEquals(8.99, valorLiquido("PED-1102", 0));
		assertEquals(9.0, valorLiquido("PED-1103", 0));
		assertEquals(8.0, valorLiquido("PED-1103", 1));
	}

	@Test
	void pagamentoConfirmadoLiberaOPedidoNoTelevendas() throws Exception {
		// Imported as DUE, the order stays unpaid until the COMPLETE payment message is consumed;
		// only then must its row read PAGO.
		importarPedido("PED-2001", "DUE");
		importarPagamentoCompleto("PED-2001");
		assertEquals("PAGO", banco("lojaA").queryForObject("SELECT STATUS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-2001'", String.class));
		assertTrue(chamar("GET", "stubs.portaTelevendas", "/stub/pedidos", null).contains("\"pago\":true"));
	}

	@Test
	void pagamentoNaoConfirmadoPeloTelevendasFicaNaFilaComOErroRegistrado() throws Exception {
		importarPedido("PED-2101", "DUE");
		JdbcTemplate banco = banco("lojaA");
		// The Televendas code stored for the order identifies it to the cancellation call below.
		int codigo = banco.queryForObject("SELECT CODIGO_TELEVENDAS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-2101'", Integer.class);
		// The sales team cancelled the order meanwhile, so Televendas does not confirm its payment.
		lojaA().getTelevendasService().confirmarCancelamentoTelevendas(lojaA().getConfiguracaoEspecificaCliente().getVendasServerUrl(), 1, codigo);
		importarPagamentoCompleto("PED-2101");
		assertEquals("NAO_PAGO", banco.queryForObject("SELECT STATUS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-2101'", String.class));
		// CODIGO_ENTIDADE holds the e-commerce order id, not the Televendas code, and exactly one
		// error row must exist for it under the payment job.
		assertEquals(1, banco.queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO WHERE TIPO_JOB = 'IMPORTAR_STATUS_PAGAMENTO' AND CODIGO_ENTIDADE = 'PED-2101'", Integer.class));
	}

	/** Publishes a COMPLETE slip payment for the order and runs the payment-status import once. */
	private void importarPagamentoCompleto(String orderId) throws Exception {
		// Only the due amount is sent, 17.8, equal to the total of every order importarPedido
		// builds.
		publicarComoEcommerce(lojaA(), "order-payment-status", new JSONObject().put("orderId", orderId).put("status", "COMPLETE")
				.put("payments", new JSONArray().put(new JSONObject().put("status", "COMPLETE").put("details", new JSONObject().put("type", "SLIP"))
						.put("balance", new JSONObject().put("due", new JSONObject().put("amount", 17.8))))));
		monitoramentoFilasJob.run();
		importacaoStatusPagamentoJob.processarJob(lojaA());
	}

	@Test
	void statusDeEntregaEConfirmado() throws Exception {
		// No order PED-3101 was imported and no queue count is refreshed first; the message must
		// still be acknowledged under its order id.
		publicarComoEcommerce(lojaA(), "fulfillment-status", new JSONObject().put("orderId", "PED-3101").put("fulfillmentId", "PED-3101-F1").put("status", "SHIPPED"));
		importacaoStatusEntregaJob.processarJob(lojaA());
		assertTrue(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains("\"entityId\":\"PED-3101\""));
	}

	@Test
	void statusDeEntregaDaTransportadoraAvisaETiraOPedidoDaLoja() throws Exception {
		importarPedido("PED-3001", "PAID");
		JdbcTemplate banco = banco("lojaA");
		String codigo = banco.queryForObject("SELECT CODIGO_TELEVENDAS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-3001'", String.class);
		// The PUT gives the Televendas order an invoice, as if it had been billed; conteudoXml is
		// the Base64 of a minimal XML document.
		chamar("PUT", "stubs.portaTelevendas", "/stub/pedidos/" + codigo + "/nfe", new JSONObject().put("nrNota", 77).put("serie", "1").put("chaveEletronica", "35261200000000000000550010000000771000000771")
				.put("protocoloAutorizacao", "135000000000077").put("operacao", "VENDA").put("observacao", "VENDA ECOMMERCE").put("urlDanfe", "/danfe/77").put("urlXml", "/xml/77")
				.put("conteudoXml", java.util.Base64.getEncoder().encodeToString("<nfeProc/>".getBytes())).toString());
		// The bus-carrier queue is configured in the consumer row, as the program reads it.
		String fila = lojaA().getLinxIOApiService().subscreverEmTopico("carrier-order-notify", lojaA().getIdIntegracao(), lojaA().getIdEcommerce()).getQueueId();
		// The queue id is written to the consumer configuration row and then read back through
		// getConfiguracaoConsumidor, so the tenant's in-memory field holds what the DAO reads from
		// the database.
		banco.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO SET ID_FILA_CONSUMO_STATUS_ENTREGA_BUS = ?", fila);
		lojaA().setIdFilaStatusEntregaBus(lojaA().getIntegracaoDao().getConfiguracaoConsumidor(lojaA().getIdIntegracao(), lojaA().getIdEcommerce()).getIdFilaStatusEntregaBus());
		publicarComoEcommerce(lojaA(), "carrier-order-notify", new JSONObject().put("orderId", "PED-3001").put("fulfillmentId", "PED-3001-F1").put("status", "SHIPPED")
				.put("updatedAt", "2026-12-21T10:00:00Z").put("shipment", new JSONObject().put("trackingCode", "BR123").put("deliveryDate", "2026-12-22T10:00:00Z")
						.put("volumes", new JSONArray().put(new JSONObject().put("volume", new JSONObject().put("value", 1))
								.put("items", new JSONArray().put(new JSONObject().put("skuId", "101")))))));
		importacaoStatusEntregaBusJob.processarJob(lojaA());
		// The carrier status must be republished on the same topic under the program's integration
		// id with the tracking code in its body, and the tracking code must reach the Televendas
		// order.
		assertTrue(publicadasPor("carrier-order-notify", "farmaitec-lojaA", "BR123") >= 1);
		assertTrue(chamar("GET", "stubs.portaTelevendas", "/stub/pedidos", null).contains("\"codigoRastreio\":\"BR123\""));

		// BILLING without a shipment changes nothing and is acknowledged; a shipment naming an
		// unknown product is held with its error recorded.
		publicarComoEcommerce(lojaA(), "carrier-order-notify", new JSONObject().put("orderId", "PED-3001").put("fulfillmentId", "PED-3001-F1").put("status", "BILLING")
				.put("updatedAt", "2026-12-21T11:00:00Z"));
		publicarComoEcommerce(lojaA(), "carrier-order-notify", new JSONObject().put("orderId", "PED-3001").put("fulfillmentId", "PED-3001-F1").put("status", "SHIPPED")
				.put("updatedAt", "2026-12-21T12:00:00Z").put("shipment", new JSONObject().put("trackingCode", "BR124")
						.put("volumes", new JSONArray().put(new JSONObject().put("volume", new JSONObject().put("value", 1))
								.put("items", new JSONArray().put(new JSONObject().put("skuId", "X101")))))));
		importacaoStatusEntregaBusJob.processarJob(lojaA());
		// Each ack is a Map in toList, whose toString reads key=value, hence entityId=PED-3001
		// rather than JSON. Two acks are expected for this order on this topic, the first SHIPPED
		// message and the BILLING one; the X101 shipment gets none.
		assertEquals(2, new JSONArray(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null)).toList().stream()
				.filter(a -> a.toString().contains("entityId=PED-3001") && a.toString().contains("topicId=carrier-order-notify")).count());
		// The held X101 shipment is the single error row for the bus delivery-status job and this
		// order.
		assertEquals(1, banco.queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO WHERE TIPO_JOB = 'IMPORTAR_STATUS_ENTREGA_BUS' AND CODIGO_ENTIDADE = 'PED-3001'", Integer.class));
	}

	@Test
	void etapaDoTelevendasVaiParaOEcommerce() throws Exception {
		importarPedido("PED-4001", "PAID");
		JdbcTemplate banco = banco("lojaA");
		int codigo = banco.queryForObject("SELECT CODIGO_TELEVENDAS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-4001'", Integer.class);
		// Televendas writes the order's stage and the sale into the ERP database.
		banco.update("INSERT INTO TELE_ORC (CD_EMP, CD_FILIAL, CD_ORC, CD_ETAPAS, CD_TIPO) VALUES (1, 1, ?, 2, 1)", codigo);
		banco.update("INSERT INTO PDV_VD (CD_EMP, CD_FILIAL, NR_PED_TELEVD) VALUES (1, 1, ?)", codigo);
		atualizacaoStatusPedidoJob.processarJob(lojaA());
		assertTrue(publicadasPor("fulfillment-status", "farmaitec-lojaA", "\"orderId\":\"PED-4001\"") >= 1);
		// Besides the fulfillment-status message, the stage must be written back to
		// STATUS_TELEVENDAS of the order row.
		assertEquals("SEPARACAO", banco.queryForObject("SELECT STATUS_TELEVENDAS FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-4001'", String.class));
	}

	@Test
	void feedbackDeErroMarcaOProdutoEnviado() throws Exception {
		exportacaoProdutoJob.enviarCargaFull(0, -1, lojaA());
		JdbcTemplate banco = banco("lojaA");
		// Takes the message id of any product row that was exported; get(0) throws if the export
		// left none.
		String enviada = banco.queryForList("SELECT ID_MESSAGE FROM INTEGRADOR_LINX_ECOMMERCE_PRODUTO WHERE ID_MESSAGE IS NOT NULL", String.class).get(0);
		publicarComoEcommerce(lojaA(), "feedback", new JSONObject().put("type", "ERROR").put("message", "EAN invalido").put("referenceMessageId", enviada).put("topic", "product"));
		// A feedback on a topic the program does not know is still acknowledged.
		String outra = banco.queryForList("SELECT ID_MESSAGE FROM INTEGRADOR_LINX_ECOMMERCE_PRODUTO WHERE ID_MESSAGE IS NOT NULL AND ID_MESSAGE <> ?", String.class, enviada).get(0);
		// This SUCCESS feedback refers to a second product message, so the two feedbacks can be
		// told apart among the acks.
		publicarComoEcommerce(lojaA(), "feedback", new JSONObject().put("type", "SUCCESS").put("referenceMessageId", outra).put("topic", "desconhecido"));
		monitoramentoFilasJob.run();
		consumoFeedbackJob.processarJob(lojaA());
		// Only the product named by the ERROR feedback is checked for FEEDBACK_FALHA; both
		// feedbacks must appear among the acks by their referenced message ids.
		assertEquals("FEEDBACK_FALHA", banco.queryForObject("SELECT STATUS FROM INTEGRADOR_LINX_ECOMMERCE_PRODUTO WHERE ID_MESSAGE = ?", String.class, enviada));
		assertTrue(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains(enviada));
		assertTrue(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains(outra));
	}

	@Test
	void tratamentoDePedidoConsomeAFilaDoBus() throws Exception {
		// Unlike the carrier-status test, the queue id is set only on the in-memory tenant, not in
		// the database.
		String fila = lojaA().getLinxIOApiService().subscreverEmTopico("order-treatment", lojaA().getIdIntegracao(), lojaA().getIdEcommerce()).getQueueId();
		lojaA().setIdFilaTratamentoPedidoBus(fila);
		publicarComoEcommerce(lojaA(), "order-treatment", new JSONObject().put("orderId", "PED-6001"));
		importacaoTratamentoPedidoBusJob.processarJob(lojaA());
		// Consuming the same queue again must return an empty list, which shows the job took the
		// message out of it.
		assertTrue(lojaA().getLinxIOApiService().consumirFilaTratamentoPedidoBusCarrier(fila, lojaA().getIdIntegracao()).isEmpty());
	}

	@Test
	void etiquetaDaPluggToFicaDisponivelNoPedido() throws Exception {
		importarPedido("PED-5001", "PAID");
		JdbcTemplate banco = banco("lojaA");
		// The label status is set by hand so the order is among those the label job waits on.
		banco.update("UPDATE INTEGRADOR_LINX_ECOMMERCE_PEDIDO SET STATUS_ETIQUETA_TRANSPORTE = 'AGUARDANDO_EMISSAO_ETIQUETA' WHERE ORDER_ID = 'PED-5001'");
		// The order posted to the stub on stubs.portaPluggTo is tied to the e-commerce order
		// through the code in other_ids and carries two label documents.
		chamar("POST", "stubs.portaPluggTo", "/stub/orders", new JSONObject().put("id", "pg-5001").put("status", "invoiced").put("tags", new JSONObject().put("has_label", 1))
				.put("other_ids", new JSONArray().put(new JSONObject().put("code", "PED-5001")))
				.put("shipments", new JSONArray().put(new JSONObject().put("documents", new JSONArray()
						.put(new JSONObject().put("type", "label").put("url", "http://localhost/etiqueta.pdf"))
						.put(new JSONObject().put("type", "label_zpl").put("url", "http://localhost/etiqueta.zpl")))))
				.toString());
		importacaoEtiquetaPluggTo.processarJob(lojaA());
		assertEquals("ETIQUETA_DIPONIVEL", banco.queryForObject("SELECT STATUS_ETIQUETA_TRANSPORTE FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-5001'", String.class));
	}

	// Rules the jobs rest on.

	@Test
	void estoqueSoVaiDeNovoQuandoOSaldoMuda() throws Exception {
		// The first complementary run publishes what is pending; the second, with no stock change,
		// must add no message for SKU 102.
		exportacaoEstoqueJob.enviarCargaComplementar(0, -1, lojaA());
		long antes = publicadasPor("stock", "farmaitec-lojaA", "\"skuId\":\"102\"");
		exportacaoEstoqueJob.enviarCargaComplementar(0, -1, lojaA());
		assertEquals(antes, publicadasPor("stock", "farmaitec-lojaA", "\"skuId\":\"102\""));
		// After the balance of product 102 at branch 1 becomes 99, one more run must publish
		// exactly one message with that quantity.
		banco("lojaA").update("UPDATE EST_PROD_CPL SET QT_EST = 99 WHERE CD_PROD = 102 AND CD_FILIAL = 1");
		exportacaoEstoqueJob.enviarCargaComplementar(0, -1, lojaA());
		assertEquals(1, publicadasPor("stock", "farmaitec-lojaA", "\"totalQuantity\":99"));
	}

	@Test
	void estoqueDeFilialComRedirecionamentoZeroVaiNaCargaComplementar() throws Exception {
		JdbcTemplate banco = banco("lojaA");
		// A zero redirect setting means the branch's own stock, as the per-branch queries read it.
		banco.update("INSERT INTO PRC_FILIAL_CONFIG VALUES (1, 1, 'CD_FILIAL_ORIG_ESTOQUE_COMMERCE', '0')");
		// The finally block removes the setting even when an assertion fails, since the database
		// is shared with the other tests of the context.
		try {
			banco.update("UPDATE EST_PROD_CPL SET QT_EST = 77 WHERE CD_PROD = 101 AND CD_FILIAL = 1");
			exportacaoEstoqueJob.enviarCargaComplementar(0, -1, lojaA());
			assertEquals(1, publicadasPor("stock", "farmaitec-lojaA", "\"totalQuantity\":77"));
		} finally {
			banco.update("DELETE FROM PRC_FILIAL_CONFIG WHERE CD_CHAVE = 'CD_FILIAL_ORIG_ESTOQUE_COMMERCE'");
		}
	}

	@Test
	void precoSemValorDeTabelaNaoVaiNaCargaCompleta() throws Exception {
		JdbcTemplate banco = banco("lojaA");
		// With the flag at '0' and product 103's table price zeroed, a full load must still
		// publish a price of 15 and none of 0; the finally block puts back '1' and 29.90 for the
		// other tests.
		banco.update("UPDATE PRC_EMP_CONFIG SET VALOR = '0' WHERE CD_CHAVE = 'FLAG_UTILIZA_PRECO_CANAL_DE_VENDA'");
		banco.update("UPDATE EST_PROD_PRECO SET VLR_TABELA = 0 WHERE CD_PROD = 103");
		try {
			exportacaoPrecoJob.enviarCargaFull(0, -1, lojaA());
			assertTrue(publicadasPor("price", "farmaitec-lojaA", "\"listPrice\":15") >= 1);
			assertEquals(0, publicadasPor("price", "farmaitec-lojaA", "\"listPrice\":0"));
		} finally {
			banco.update("UPDATE PRC_EMP_CONFIG SET VALOR = '1' WHERE CD_CHAVE = 'FLAG_UTILIZA_PRECO_CANAL_DE_VENDA'");
			banco.update("UPDATE EST_PROD_PRECO SET VLR_TABELA = 29.90 WHERE CD_PROD = 103");
		}
	}

	@Test
	void filiaisForaDasRegrasComunsSeguemExportadas() throws Exception {
		JdbcTemplate banco = banco("lojaA");
		// Without its LINX_IO_FILIAL row a branch has the default delivery type 2, shipment.
		banco.update("DELETE FROM LINX_IO_FILIAL WHERE CD_FILIAL = 2");
		assertTrue(lojaA().getFilialDao().getFilialExportacao(2).getShipmentEnabled());
		// A branch that no rule classifies is still exported.
		exportacaoFilialJob.enviarCargaFull(0, -1, lojaA());
		long campinas = publicadasPor("location", "farmaitec-lojaA", "LOJA CAMPINAS LTDA");
		// After ESPECIE_FILIAL of branch 2 is changed, a second full load must publish exactly one
		// more message naming it than the count taken before.
		banco.update("UPDATE PRC_FILIAL SET ESPECIE_FILIAL = 2 WHERE CD_FILIAL = 2");
		exportacaoFilialJob.enviarCargaFull(0, -1, lojaA());
		assertEquals(campinas + 1, publicadasPor("location", "farmaitec-lojaA", "LOJA CAMPINAS LTDA"));
		// Puts back the species and the LINX_IO_FILIAL row the test removed, so later tests see
		// branch 2 as seeded.
		banco.update("UPDATE PRC_FILIAL SET ESPECIE_FILIAL = 1 WHERE CD_FILIAL = 2");
		banco.update("INSERT INTO LINX_IO_FILIAL VALUES (1, 2, 45, 5, 2)");
	}

	@Test
	void catalogoSegueComProdutoSemCodigoDeBarras() throws Exception {
		// Product 103 is given a catalogue row with no EAN; the load must still publish its stock,
		// 12, under lojaB.
		banco("lojaB").update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_CATALOGO_DIGITAL (CODIGO_PRODUTO, EAN, DESCRICAO_ERP, DESCRICAO_CATALOGO_DIGITAL) VALUES (103, NULL, 'VITAMINA C 1G 10CP', 'Vitamina C')");
		exportacaoCatalogoDigitalJob.enviarCargaComplementar(0, -1, lojaB());
		assertTrue(publicadasPor("stock", "farmaitec-lojaB", "\"totalQuantity\":12") >= 1);
	}

	@Test
	void configuracoesInvalidasSaoRecusadas() {
		// The same stock call the other tests make with -1 is refused with 1 as its second
		// argument, and a client id without configuration is refused by
		// getConfiguracaoEspecificaPorCliente.
		assertThrows(BadConfiguracaoException.class, () -> exportacaoEstoqueJob.enviarCargaComplementar(0, 1, lojaA()));
		assertThrows(BadConfiguracaoException.class, () -> configuracaoEspecifica.getConfiguracaoEspecificaPorCliente("lojaZ"));
	}

	@Test
	void loginRecusadoNoLinxIOEsgotaAsTentativas() {
		// The token service logs in from its constructor, so a wrong credential makes the
		// constructor itself throw; only the message prefix is checked.
		Exception erro = assertThrows(Exception.class, () -> new LinxIOTokenService("http://localhost:" + System.getProperty("stubs.portaLinxIO"), "lojaA", "errada"));
		assertTrue(erro.getMessage().startsWith("INCAPAZ DE OBTER O TOKEN"));
	}

	@Test
	void pedidoRecusadoPeloTelevendasFicaNaFilaComOErroRegistrado() throws Exception {
		// An order with an empty items array is refused: no order row, the refusal text kept in
		// the error row, and no ack for the order id, so the message is not confirmed.
		importarPedido("PED-9001", "PAID", new JSONArray(), 0);
		assertEquals(0, banco("lojaA").queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_PEDIDO WHERE ORDER_ID = 'PED-9001'", Integer.class));
		assertTrue(banco("lojaA").queryForObject("SELECT DETALHES_EXCECAO FROM INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO WHERE CODIGO_ENTIDADE = 'PED-9001'", String.class)
				.contains("o pedido não tem produtos"));
		assertTrue(!chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains("PED-9001"));
	}
}
