/*
 * Adds a bearer token and a JSON content type to each outgoing request, executes it, and retries
 * while the response is 401 Unauthorized. Before each retry it waits, clears the token service's
 * client token and rebuilds the Authorization header from getTokenAcesso(). It gives up after a
 * fixed number of 401 responses.
 */
package br.com.belrelia.integracaolinxio.configuracao;

import br.com.belrelia.integracaolinxio.service.PluggToTokenService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class InterceptadorRequisicaoPluggTo implements ClientHttpRequestInterceptor {

    private PluggToTokenService tokenService;
    final static Logger logger = LoggerFactory.getLogger(InterceptadorRequisicaoPluggTo.class);
    /**
     * Pause before each retry, in milliseconds.
     */
    private final static Integer TEMPO_ESPERA_MILISSEGUNDOS = 5000;
    /**
     * Counts 401 responses, not retries: the 10th consecutive 401 throws, so at most 10
     * executions, 9 retries and 9 pauses of 5 s.
     */
    private final static Integer NUMERO_MAXIMO_TENTATIVAS = 10;

    public InterceptadorRequisicaoPluggTo(PluggToTokenService tokenService){
        setTokenService(tokenService);
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

        try {
            // intercept may only throw IOException, so a token failure is rethrown as one carrying
            // just the message.
            request.getHeaders().add(HttpHeaders.AUTHORIZATION, "Bearer " + this.tokenService.getTokenAcesso().toString());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        request.getHeaders().add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        ClientHttpResponse resposta = execution.execute(request, body);
        int contadorRequisicao = 0;

        // Enum compareTo returns 0 only for the same constant, so any non-401 status ends the
        // loop.
        while(resposta.getStatusCode().compareTo(HttpStatus.UNAUTHORIZED) == 0) {

            // The rejected response is closed before it is replaced.
            resposta.close();
            contadorRequisicao++;

            if(contadorRequisicao == NUMERO_MAXIMO_TENTATIVAS) {
              throw new IOException("NÚMERO MÁXIMO DE TENTAVIAS DE COMUNICAÇÃO ATINGIDO");
            }

            // Integer division turns 5000 ms into 5 for the log text.
            logger.info("FALHA AO TENTAR SE AUTENTICAR NA API DA PLUGGTO, ESPERANDO " + (TEMPO_ESPERA_MILISSEGUNDOS / 1000) + " SEGUNDOS.");

            try {
                Thread.sleep(TEMPO_ESPERA_MILISSEGUNDOS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.tokenService.limparTokenCliente();

            try {
                // set replaces the earlier Authorization value instead of adding a second header.
                request.getHeaders().set(HttpHeaders.AUTHORIZATION, "Bearer " + this.tokenService.getTokenAcesso());
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }

            resposta = execution.execute(request, body);
        }

        // This is the first non-401 response, which may still carry another error status for the
        // caller to handle.
        return resposta;
    }

    public PluggToTokenService getTokenService() {
        return tokenService;
    }

    public void setTokenService(PluggToTokenService tokenService) {
        this.tokenService = tokenService;
    }
}
