/*
 * The topic named in a feedback decides which control table ConsumoFeedbackJob marks.
 */
package br.com.belrelia.integracaolinxio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import br.com.belrelia.integracaolinxio.enums.Topico;
import br.com.belrelia.integracaolinxio.excecao.BadTopicoException;

class TopicoTest {

	@Test
	void topicoDoFeedbackSoCasaComONomeExato() throws Exception {
		// The lowercase topic text "product" is what resolves to the PRODUCT constant.
		assertEquals(Topico.PRODUCT, Topico.getTopicoPorMensagem("product"));
		// Matching is case-sensitive, so the constant's upper-case name is rejected with
		// BadTopicoException rather than mapped.
		assertThrows(BadTopicoException.class, () -> Topico.getTopicoPorMensagem("PRODUCT"));
		// An unknown topic throws as well, so a caller gets no fallback value.
		assertThrows(BadTopicoException.class, () -> Topico.getTopicoPorMensagem("desconhecido"));
	}
}
