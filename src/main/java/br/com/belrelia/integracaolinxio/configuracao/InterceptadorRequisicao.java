/*
 * Adds a bearer token and a JSON content type to each outgoing request. On a 401 response it calls
 * limparTokenCliente, asks the shared LinxIOTokenService for the token again, and resends the same
 * body.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.service.LinxIOTokenService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class InterceptadorRequisicao implements ClientHttpRequestInterceptor {

	private LinxIOTokenService tokenService;
	
	static final Logger logger = LoggerFactory.getLogger(InterceptadorRequisicao.class);
	private static final Integer TEMPO_ESPERA_MILISSEGUNDOS = 1000 * 5;
	private static final Integer NUMERO_MAXIMO_TENTATIVAS = 10;
	
	public InterceptadorRequisicao(LinxIOTokenService tokenService) {
		this.setTokenService(tokenService);
	}

	@Override
	public ClientHttpResponse intercept(
			HttpRequest request
			, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		
			// intercept may only throw IOException, so a token failure is rethrown as one that
			// keeps only the original message.
			try {
				request
				  .getHeaders()
				  .add("Authorization"
						  , "Bearer "+tokenService.getTokenAcesso().toString());
			} catch (Exception e1) {
				throw new IOException(e1.getMessage());
			}
		
		request.getHeaders().add("Content-Type", "application/json");
		ClientHttpResponse resposta = execution.execute(request, body);
		
		// Renova o token e repete a requisição enquanto a API responder 401
		int contadorRequisicao = 0;
		// At most 10 requests are sent. After the nth 401 the counter equals n, so the 10th 401
		// throws. With 9 retries, each preceded by a 5 s wait, a call that keeps failing lasts at
		// least 45 s.
		while(resposta.getStatusCode().compareTo(HttpStatus.UNAUTHORIZED) == 0) {
			// The discarded 401 response is closed before retrying, so its connection is released.
			resposta.close();
			contadorRequisicao++;
			
			if(contadorRequisicao == NUMERO_MAXIMO_TENTATIVAS)
				throw new IOException("NÚMERO MÁXIMO DE TENTAVIAS DE COMUNICAÇÃO ATINGIDO");
			
			logger.info("FALHA AO TENTAR SE AUTENTICAR NA API DO LINX I/O"
					+ ", ESPERANDO "+TEMPO_ESPERA_MILISSEGUNDOS/1000+" SEGUNDOS."
			);
			try {
				Thread.sleep(TEMPO_ESPERA_MILISSEGUNDOS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tokenService.limparTokenCliente();
			try {
				// Uses set rather than add, so the request carries only the new token instead of
				// two Authorization values.
				request
				  .getHeaders()
				  .set("Authorization"
						  , "Bearer "+tokenService.getTokenAcesso());
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
			resposta = execution.execute(request, body);
		}
		return resposta;
	}

	public LinxIOTokenService getTokenService() {
		return tokenService;
	}

	public void setTokenService(LinxIOTokenService tokenService) {
		this.tokenService = tokenService;
	}

}
