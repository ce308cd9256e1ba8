/*
 * Holds one PLUGG.TO OAuth access token shared by every caller of this instance. It obtains the
 * token with a password-grant POST to "/oauth/token", sending the client and API credentials as
 * form fields. The constructor stores the four credentials and fetches the first token
 * immediately, so construction throws if none can be obtained. It then starts a thread that clears
 * the token every renewal interval. getTokenAcesso returns the cached token and fetches a new one
 * whenever it was cleared, either by that thread or by limparTokenCliente. PluggToApiService calls
 * limparTokenCliente when the API reports an expired token.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.model.entidades.pluggto.ResponseToken;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Essa classe mantém a mesma sessão para todas as chamadas de métodos dessa classe
 *
 */
public class PluggToTokenService 
{
	/**
	 * Null means the next getTokenAcesso call requests a token. It is shared by the renewal thread
	 * and by request threads.
	 */
	private volatile ResponseToken token = null;
	
	private String URL_PLUGGTO;
	
	private ObjectMapper objectMapper = new ObjectMapper();
    
    //Número máximo de tentativas que será feito para comunicar com a PLUGG.TO para obter o token
    private Integer NUMERO_MAXIMO_TENTATIVAS = 15;
    
    private String clientID;
    private String clientSecret;
    private String apiUser;
    private String apiSecret;
    
    //Tempo de renovação do token de autenticação - Para atualização (em milissegundos). Por padrão 50 minutos.
    private Long TEMPO_RENOVACAO_TOKEN = 3000000L;
    
    private Logger logger = LoggerFactory.getLogger(getClass());
	
	public PluggToTokenService(String urlPluggTo, String clientID, String clientSecret, String apiUser,
			String apiSecret) throws Exception
	{		
		URL_PLUGGTO = urlPluggTo;
		this.setClientID(clientID);
		this.setClientSecret(clientSecret);
		this.setApiUser(apiUser);
		this.setApiSecret(apiSecret);
		this.getTokenAcesso();
		this.criarJobRenovacaoToken();
	}
	
	/**
	 * Only drops the reference; the network request happens on the next getTokenAcesso call.
	 */
	public void limparTokenCliente()
	{
		this.token = null;
	}
	
	/**
	 * Descarta o token periodicamente em uma thread separada, para que seja obtido novamente
	 * na próxima requisição.
	 */
	private void criarJobRenovacaoToken()
	{
	    // Each instance starts its own endless loop: sleep, log, clear. An InterruptedException is
	    // only printed, so the token is cleared early and the loop continues.
	    Thread t = new Thread(() -> 
	    {
	         while(true)
	    	 {
	    		 try 
	    		 {
					Thread.sleep(TEMPO_RENOVACAO_TOKEN);
	    		 }
	    		 catch(InterruptedException e) 
	    		 {
					e.printStackTrace();
	    		 }
	    		 
	    		 this.logger.info("ROTINA DE MANUTENÇÃO DO TOKEN DE ACESSO A PLUGG.TO");
	    		 
	    		 this.limparTokenCliente();
	    	 }    
	    },"RENOVACAO TOKEN");
	    
	    // A daemon thread, so it never keeps the JVM from ending.
	    t.setDaemon(true);
	    t.start();       	
	}
	
	/**
	 * Retorna o token de acesso criado para comunicação com a PLUGG.TO
	 * Caso o token seja nulo, é feito uma nova requisição para obtenção.
	 * @throws Exception 
	 */
	public ResponseToken getTokenAcesso() throws Exception
	{
		// Counts failures only; a cached token or the first successful fetch returns immediately.
		int contador = 0;
		Throwable ultimoErro = null;
    	
		while(contador < NUMERO_MAXIMO_TENTATIVAS)
		{
			try
			{
	    		// Read once into a local, so the renewal thread clearing the field cannot make this
	    		// return null.
	    		ResponseToken tokenAtual = this.token;
	    		if(tokenAtual == null)
	        	{
	    			// The logged attempt number is 1-based, so the first request shows "TENTATIVA:
	    			// 1".
	    			this.logger.info("PLUGG.TO - OBTENDO TOKEN... TENTATIVA: " + (contador+1));
	        		
	        		RestTemplate restTemplate = new RestTemplate();
			        
			        HttpHeaders headers = new HttpHeaders();
			        // With a form content type and a MultiValueMap body, RestTemplate writes the
			        // fields URL-encoded as key=value pairs.
			        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			       
			        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<String, String>();
			        requestBody.add("client_id", clientID);
			        requestBody.add("client_secret", clientSecret);
			        requestBody.add("username", apiUser);
			        requestBody.add("password", apiSecret);
			        // Standard OAuth 2.0 resource owner password grant: the client pair and the
			        // user pair are sent together.
			        requestBody.add("grant_type", "password");
			         
			        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<MultiValueMap<String, String>>(requestBody, headers);
			         
			        String respostaStr = restTemplate.postForObject(URL_PLUGGTO + "/oauth/token", request, String.class);
		            
		            // A Jackson mapping failure here is caught below and counts as a failed
		            // attempt, just like a network error.
		            tokenAtual = this.objectMapper.readValue(respostaStr, ResponseToken.class);
		            this.token = tokenAtual;
		            
		            this.logger.info("PLUGG.TO - TOKEN OBTIDO COM SUCESSO");
		            
	        	}	
	    		
	    		//Encerrar pois está OK.
	    		return tokenAtual;
			}
			catch(Throwable e)
			{
				// Retries immediately with no delay. After 15 failures the exception below names
				// the client ID and carries the last failure as its cause.
				contador++;
				ultimoErro = e;
			}
		}
		
		throw new Exception("INCAPAZ DE OBTER O TOKEN PLUGG.TO" + NUMERO_MAXIMO_TENTATIVAS + " VEZES COM O USUÁRIO " + this.clientID, ultimoErro);
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getApiUser() {
		return apiUser;
	}

	public void setApiUser(String apiUser) {
		this.apiUser = apiUser;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	public void setApiSecret(String apiSecret) {
		this.apiSecret = apiSecret;
	}
}
