/*
 * How a failed order import is answered: with an ERROR feedback naming its cause, or with no
 * feedback at all (the message is only held) when the failure is the network or the database.
 */
package br.com.belrelia.integracaolinxio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.web.client.ResourceAccessException;

import br.com.belrelia.integracaolinxio.enums.TipoFeedback;
import br.com.belrelia.integracaolinxio.excecao.TelevendasApiException;
import br.com.belrelia.integracaolinxio.model.Ack;
import br.com.belrelia.integracaolinxio.model.PedidoTelevendas;
import br.com.belrelia.integracaolinxio.model.RespostaAPITelevendas;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.CorpoMensagemPedido;
import br.com.belrelia.integracaolinxio.model.entidades.importacao.MensagemPedido;
import br.com.belrelia.integracaolinxio.service.ExcecaoService;

/**
 * ExcecaoService.processarExcecao is static, so the test needs no Spring context; each case builds
 * its exception directly and passes the same message.
 */
class ExcecaoServiceTest {

	@Test
	void falhaDePedidoViraFeedbackOuSoEspera() {
		// Only the order id and the receipt id are filled in; the order id is what must come back
		// as the Ack's entity id.
		MensagemPedido mensagem = new MensagemPedido();
		mensagem.setBody(new CorpoMensagemPedido());
		mensagem.getBody().setOrderId("PED-1");
		mensagem.setReceiptId("recibo");

		// ResourceAccessException is Spring's exception for an I/O failure on an HTTP call, and it
		// yields null: there is no Ack to send for it.
		assertNull(ExcecaoService.processarExcecao(new ResourceAccessException("sem rede"), mensagem));

		// DuplicateKeyException is Spring's translation of a key violation; it is answered with an
		// ERROR Ack whose text says the order was already imported.
		Ack duplicado = ExcecaoService.processarExcecao(new DuplicateKeyException("PK"), mensagem);
		assertEquals(TipoFeedback.ERROR, duplicado.getType());
		assertEquals("PED-1", duplicado.getEntityId());
		assertTrue(duplicado.getFeedbackContent().getMessage().contains("já foi importado"));

		RespostaAPITelevendas resposta = new RespostaAPITelevendas();
		resposta.setMessage("pedido inválido");
		// The API's response object travels inside TelevendasApiException and must come back, by
		// equality, as the feedback's additional info.
		Ack recusado = ExcecaoService.processarExcecao(new TelevendasApiException(resposta, new PedidoTelevendas()), mensagem);
		assertTrue(recusado.getFeedbackContent().getMessage().contains("API do Televendas"));
		assertEquals(resposta, recusado.getFeedbackContent().getAdditionalInfo());
	}
}
