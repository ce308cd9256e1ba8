/*
 * Keeps one cached access token for the integration server. It obtains the token by POSTing the
 * username and password as JSON to "/token" and mapping the reply onto Token with Jackson. The
 * constructor stores the credentials and fetches the first token at once, so construction throws
 * if every attempt fails. It then starts a background thread that only nulls the cached token on
 * each interval. The next getTokenAcesso call therefore fetches a fresh token, and callers can
 * force the same with limparTokenCliente.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.model.Token;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Neste serviço, o Token de acesso ao servidor de integração é obtido e armazenado. Esse token é periodicamente
 * descartado para que seja obtido novamente na próxima requisição.
 *
 */
public class LinxIOTokenService 
{
	/**
	 * Null means "fetch on next request". It is shared between the renewal thread, which clears
	 * it, and request threads, which read and set it.
	 */
	private volatile Token token = null;
	private String URL_LINXIO;
    private ObjectMapper objectMapper = new ObjectMapper();
    
    //Número máximo de tentativas que será feito para comunicar com o LINX I/O para obter o token
    private Integer NUMERO_MAXIMO_TENTATIVAS = 15;
    
    //O usuário de acesso ao LINX I/O.
    private String usuario;
    
    //A senha de acesso ao LINX I/O.
    private String senha;
    
    //Tempo de renovação do token de autenticação - Para atualização (em milissegundos). Por padrão 2horas.
    private Long TEMPO_RENOVACAO_TOKEN = 7200000L;
	
	public LinxIOTokenService(String urlLinxIO, String usuario, String senha) throws Exception
	{		
		this.URL_LINXIO = urlLinxIO;
		this.setUsuario(usuario);
		this.setSenha(senha);
		
		// Fetching here means a constructed instance already holds a token; if all attempts fail,
		// the exception leaves the constructor.
		this.getTokenAcesso();
		this.criarJobRenovacaoToken();
	}
	
	public void limparTokenCliente()
	{
		this.token = null;
	}
	
	private void criarJobRenovacaoToken()
	{
        // Each instance starts its own endless loop: sleep TEMPO_RENOVACAO_TOKEN (two hours by
        // default), then clear the token. An interrupt only prints the trace, so the token is
        // cleared early and the loop carries on.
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

        		 this.limparTokenCliente();
        	 }       
        
        },"RENOVACAO TOKEN");
        
        // A daemon thread, so it never keeps the JVM from ending.
        t.setDaemon(true);
        t.start();       	
	}
	
	/**
	 * Retorna o token de acesso criado para comunicação com o servidor de integração
	 * Caso o token seja nulo, é feito uma nova requisição para obtenção.
	 * @throws Exception 
	 */
	public Token getTokenAcesso() throws Exception
	{
		// Counts failed attempts only. When a token is already cached, the first pass returns it
		// without any network call.
		int contador = 0;
		Throwable ultimoErro = null;
    	
		while(contador < NUMERO_MAXIMO_TENTATIVAS)
		{
			try
			{
	    		// Any Throwable from the POST or from parsing is kept and retried at once with no
	    		// pause. After NUMERO_MAXIMO_TENTATIVAS failures (15), the generic exception below
	    		// is thrown with the last one as its cause. The token is read once into a local,
	    		// so the renewal thread clearing it cannot make this return null.
	    		Token tokenAtual = this.token;
	    		if(tokenAtual == null)
	        	{
	        		JSONObject json = new JSONObject();
	        		json.put("username", this.usuario);
	        		json.put("password", this.senha);
			         
			        RestTemplate restTemplate = new RestTemplate();
			        
			        HttpHeaders headers = new HttpHeaders();
			        headers.setContentType(MediaType.APPLICATION_JSON);
			        HttpEntity<String> request = new HttpEntity<String>(json.toString(), headers);
			         
			        // The reply body must be JSON that Jackson can map onto Token; a mapping error
			        // counts as a failed attempt.
			        String respostaStr = restTemplate.postForObject(this.URL_LINXIO + "/token", request, String.class);
		            
		            tokenAtual = this.objectMapper.readValue(respostaStr, Token.class);
		            this.token = tokenAtual;
	        	}	
	    		
	    		//Encerrar pois está OK.
	    		return tokenAtual;
			}
			catch(Throwable e)
			{
				contador++;
				ultimoErro = e;
			}
		}
		
		throw new Exception("INCAPAZ DE OBTER O TOKEN " + NUMERO_MAXIMO_TENTATIVAS + " VEZES COM O USUÁRIO " + this.usuario, ultimoErro);
	}

	public String getSenha() {
		return this.senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getUsuario() {
		return this.usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
