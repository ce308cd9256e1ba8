/*
 * One test per job: the program's own configuration (LinxIOConfiguracao) against the stand-ins of
 * stubs/ (H2 ERP databases with their seed data; LinxIO, PluggTo and Televendas servers on free
 * ports). ConfiguracaoPool is replaced by a mock so that no job runs in the background; each test
 * runs its job once, as ConfiguracaoPool's loops do, and checks what the job left behind.
 */
package br.com.belrelia.integracaolinxio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import br.com.belrelia.integracaolinxio.configuracao.ConfiguracaoPool;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoCatalogoDigitalJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoEstoqueJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoFilialJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoCanalVendaJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoPrecoJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoProdutoJob;
import br.com.belrelia.integracaolinxio.jobs.ExportacaoSkuJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoClienteJob;
import br.com.belrelia.integracaolinxio.jobs.ImportacaoNfPluggTo;
import br.com.belrelia.integracaolinxio.jobs.ManuntencaoJob;
import br.com.belrelia.integracaolinxio.jobs.MonitoramentoFilasJob;
import br.com.belrelia.integracaolinxio.utils.GerenciadorFilasCache;
import linx.multidatasource.DataSourceConfig;
import stubs.api.ServidoresStub;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
class JobsTest {

	static {
		try {
			for (String porta : new String[] { "stubs.portaLinxIO", "stubs.portaPluggTo", "stubs.portaTelevendas" }) {
				try (ServerSocket livre = new ServerSocket(0)) {
					System.setProperty(porta, String.valueOf(livre.getLocalPort()));
				}
			}
			ServidoresStub.main(new String[0]);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@MockBean
	ConfiguracaoPool configuracaoPool;

	@Autowired
	Map<String, ConfiguracaoCliente> configuracoes;

	@Autowired
	DataSourceConfig dataSourceConfig;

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
	ManuntencaoJob manuntencaoJob;
	@Autowired
	ImportacaoNfPluggTo importacaoNfPluggTo;

	ConfiguracaoCliente lojaA() {
		return configuracoes.get("lojaA");
	}

	ConfiguracaoCliente lojaB() {
		return configuracoes.get("lojaB");
	}

	JdbcTemplate banco(String tenant) {
		return new JdbcTemplate(dataSourceConfig.getTenantsDataSources().stream().filter(t -> t.getTenantId().equals(tenant)).findFirst().get().getHikariDataSource());
	}

	static String chamar(String metodo, String porta, String caminho, String corpo) throws Exception {
		HttpRequest pedido = HttpRequest.newBuilder(URI.create("http://localhost:" + System.getProperty(porta) + caminho))
				.method(metodo, corpo == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(corpo)).build();
		return HttpClient.newHttpClient().send(pedido, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** Messages that the program published on a LinxIO topic, as the e-commerce reads them. */
	static JSONArray publicadas(String topico) throws Exception {
		return new JSONArray(chamar("GET", "stubs.portaLinxIO", "/stub/topics/" + topico + "/messages", null));
	}

	static long publicadasPor(String topico, String produtor, String trecho) throws Exception {
		return publicadas(topico).toList().stream().map(m -> new JSONObject((Map<?, ?>) m))
				.filter(m -> m.getString("producerApplicationId").equals(produtor) && m.get("body").toString().contains(trecho)).count();
	}

	/** Places a message in LinxIO as the e-commerce application of the tenant publishes it. */
	static void publicarComoEcommerce(ConfiguracaoCliente cliente, String topico, JSONObject corpo) throws Exception {
		chamar("POST", "stubs.portaLinxIO", "/stub/applications/" + cliente.getIdEcommerce() + "/topics/" + topico + "/messages", corpo.toString());
	}

	@Test
	void inicioConfiguraTenantsAssinaTopicosEGuardaFilas() {
		assertEquals(2, configuracoes.size());
		assertEquals("farmaitec-lojaA", lojaA().getIdIntegracao());
		assertEquals("commerce-lojaA", lojaA().getIdEcommerce());
		assertNotNull(lojaA().getIdFilaConsumoPedido());
		assertNotNull(lojaA().getIdFilaConsumoCliente());
		assertNotNull(lojaA().getIdFilaStatusPagamento());
		assertNotNull(lojaA().getIdFilaConsumoFeedback());
		assertNotNull(lojaB().getIdFilaConsumoFeedback());
		assertEquals(lojaA().getIdFilaConsumoPedido(), banco("lojaA").queryForObject("SELECT ID_FILA_CONSUMO_PEDIDO FROM INTEGRADOR_LINX_ECOMMERCE_CONFIGURACAO", String.class));
	}

	@Test
	void monitoramentoGuardaContagemDasFilas() throws Exception {
		publicarComoEcommerce(lojaA(), "order-payment-status", new JSONObject().put("orderId", "monitorado"));
		monitoramentoFilasJob.run();
		assertTrue(GerenciadorFilasCache.getFila("lojaA", lojaA().getIdFilaStatusPagamento()).getApproximateNumberOfMessages() >= 1);
	}

	@Test
	void exportacaoFilialPublicaAsFiliais() throws Exception {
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
		assertTrue(publicadasPor("price", "farmaitec-lojaA", "\"listPrice\":9.9") >= 1);
	}

	@Test
	void exportacaoPrecoCanalVendaPublicaOTabloideEMarcaAPromocao() throws Exception {
		exportacaoPrecoCanalVendaJob.processarJob(lojaA());
		assertEquals(2, banco("lojaA").queryForObject("SELECT STATUS FROM INTEGRADOR_LINX_PROMOCOES WHERE CD_TABLOIDE = 10", Integer.class));
	}

	@Test
	void catalogoDigitalPublicaPeloTenantDeCatalogo() throws Exception {
		exportacaoCatalogoDigitalJob.enviarCargaComplementar(0, -1, lojaB());
		assertTrue(publicadasPor("price", "farmaitec-lojaB", "\"skuId\"") >= 1);
	}

	@Test
	void manutencaoApagaControlesAntigos() throws Exception {
		JdbcTemplate banco = banco("lojaA");
		banco.update("INSERT INTO INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO (DATA_CADASTRO) VALUES (DATEADD(day, -10, SYSDATETIME()))");
		manuntencaoJob.processarJob(lojaA());
		assertEquals(0, banco.queryForObject("SELECT COUNT(*) FROM INTEGRADOR_LINX_ECOMMERCE_EVENTO_ERRO WHERE DATA_CADASTRO < DATEADD(day, -3, SYSDATETIME())", Integer.class));
	}

	@Test
	void notasDaPluggToEntramNaPendenciaDeXml() throws Exception {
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
		importacaoClienteJob.processarJob(lojaA());
		assertTrue(chamar("GET", "stubs.portaTelevendas", "/stub/clientes", null).contains("\"doc\":\"12345678909\""));
		assertTrue(chamar("GET", "stubs.portaLinxIO", "/stub/acks", null).contains("\"entityId\":\"cli-1\""));
	}
}
