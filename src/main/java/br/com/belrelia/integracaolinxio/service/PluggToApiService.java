/*
 * Reads invoices and orders from the PLUGG.TO API. Each query builds a GET URL, adding a "next"
 * cursor when given, and maps the JSON reply onto ResponseInvoice or ResponseOrder with Jackson.
 * executarHttpMethod performs the request with HttpURLConnection and a bearer token from the
 * shared PluggToTokenService. It turns any status of 400 or more into an exception carrying the
 * error body. When an error message mentions "token expired", it clears the cached token and
 * repeats the whole call so a new token is fetched.
 */
package br.com.belrelia.integracaolinxio.service;

import br.com.belrelia.integracaolinxio.enums.StatusPedidoPluggTo;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.ResponseInvoice;
import br.com.belrelia.integracaolinxio.model.entidades.pluggto.order.ResponseOrder;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * Classe para listar os pedidos e suas respectivas NFs no E-Commerce
 *
 */
public class PluggToApiService 
{
	private String URL_PLUGGTO;
    private ObjectMapper objectMapper = new ObjectMapper();
    private RestTemplate restTemplate;
    private RetryTemplate retryTemplate;
	private PluggToTokenService pluggToTokenService;
    private Logger logger = LoggerFactory.getLogger(this.getClass());
	    
    public PluggToApiService(String urlPluggTo, RestTemplate restTemplate, 
    		RetryTemplate retryTemplate, PluggToTokenService pluggToTokenService)
	{
		URL_PLUGGTO = urlPluggTo;
		this.restTemplate = restTemplate;
		this.retryTemplate = retryTemplate;
		this.pluggToTokenService =  pluggToTokenService;
	}
    
	/**
	 * Parameters are concatenated without URL encoding, so they must already be valid query text.
	 * A null next omits the cursor, which requests the first page.
	 */
	public ResponseInvoice consultaNFs(String date, String serie, String next) throws Exception
	{
		ResponseInvoice response = null;
		
		if(next!=null)
		{			
			this.logger.info("CONSUMIR INVOICES PLUGG.TO URL: " + URL_PLUGGTO + "/invoices" + "?created=" + 
					date + "&nfe_serie=" + serie + "&next=" + next);
			
			response = this.objectMapper.readValue(executarHttpMethod(
					URL_PLUGGTO + "/invoices" + "?created=" + date + "&nfe_serie=" + serie + "&next=" + next, "", "GET"),
				ResponseInvoice.class);
		}
		else
		{			
			this.logger.info("CONSUMIR INVOICES PLUGG.TO URL: " + URL_PLUGGTO + "/invoices" + "?created=" + 
					date + "&nfe_serie=" + serie);
			
			response = this.objectMapper.readValue(executarHttpMethod(
					URL_PLUGGTO + "/invoices" + "?created=" + date + "&nfe_serie=" + serie , "", "GET"), 
				ResponseInvoice.class);
		}
		
		return response;
	}
	
	/**
	 * Consulta na PluggTo os pedidos com status faturado ou envio informado.
	 * @param next
	 * @return
	 * @throws Exception
	 */
	public ResponseOrder consultaPedidosAguardandoEtiquetaTransporte(String next) throws Exception
	{
		// Two status parameters are sent, one for each status named in the Javadoc.
		String url = URL_PLUGGTO + "/orders" + "?status=" + 
        		StatusPedidoPluggTo.FATURADO.getNomeDoStatusNaPluggTo() + "&status=" + 
        		StatusPedidoPluggTo.ENVIO_INFORMADO.getNomeDoStatusNaPluggTo();
		
		// Both branches log and request identically; they differ only in whether the cursor was
		// appended to url.
		if(next!=null)
		{
			url += "&next=" + next;
			
			this.logger.info("CONSUMIR ORDERS PLUGG.TO URL: " + url);
			
	        return this.objectMapper.readValue(executarHttpMethod(
	                url, "", "GET"), 
	            ResponseOrder.class);
		}
		else
		{
			this.logger.info("CONSUMIR ORDERS PLUGG.TO URL: " + url);
			
	        return this.objectMapper.readValue(executarHttpMethod(
	                url, "", "GET"), 
	            ResponseOrder.class);
		}
	}
	
	/**
	 * The json body is written only when metodo is not "GET". metodo must be non-null because
	 * equals is called on it.
	 */
	public String executarHttpMethod(String urlDestino, String json, String metodo) throws Exception 
	{
		HttpURLConnection connection = null;
        
		try 
	    {
	    	//Create connection
	    	URL url = new URL(urlDestino);
	    		                
	    	long startTime = System.currentTimeMillis();
	    	connection = (HttpURLConnection) url.openConnection();
	    	startTime = System.currentTimeMillis();
	    	connection.setRequestMethod(metodo);
	    	connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
	    	// Asks the token service on every call; it returns the cached token, or fetches a new
	    	// one if it was cleared.
	    	connection.setRequestProperty("Authorization", "Bearer " + this.pluggToTokenService.getTokenAcesso().getAccessToken());
	    	connection.setRequestProperty("Connection", "close");
	            
	    	connection.setUseCaches(false);
	    	connection.setDoOutput(true);
	            
	    	//Timeout de 1 minuto para conectar
	    	connection.setConnectTimeout(60000);
	    	//Timeout de 1 minuto para ler
	    	connection.setReadTimeout(60000);
	            
	    	//Escrever o JSON de requisição
	    	if(!metodo.equals("GET"))
	    	{
	    		startTime = System.currentTimeMillis();
	    		DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
		    	new StringEntity(json, "UTF-8").writeTo(wr);
		    	wr.close();
	    	}

	    	// getResponseCode completes the exchange. For 4xx/5xx the error body becomes the
	    	// exception message, which the "token expired" test below inspects.
	    	if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) 
	    	{
		    	InputStream is = connection.getErrorStream();
		        String corpoErro = is != null ? lerRespostaComoString(is) : "HTTP " + connection.getResponseCode();
		        		
		        //Lançar exceção em caso de erro.
		        throw new Exception(corpoErro);
	    	}
		            
	    	//Obter resposta
	    	startTime = System.currentTimeMillis();
	    	InputStream is = connection.getInputStream();
		            
	    	String resposta = lerRespostaComoString(is);
	    	// startTime was reset after the status check, so this logs only the time spent reading
	    	// the body.
	    	this.logger.info((System.currentTimeMillis() - startTime) + " MILISSEGUNDOS PARA RECEBER A RESPOSTA DA PLUGG.TO");
	    	
	    	return resposta;
	    } 
	    catch(Throwable e) 
	    {
	    	// Matches the text anywhere in the message, including a server error body thrown
	    	// above. Clearing first makes the recursive call fetch a new token.
	    	if(e.getLocalizedMessage() != null && e.getLocalizedMessage().contains("token expired"))
	    	{
	    		//Token expirou
	    		this.pluggToTokenService.limparTokenCliente();
	    		
	    		return this.executarHttpMethod(urlDestino, json, metodo);
	    	}
	    	else		    	
	    	{
	    		e.printStackTrace();
	    		
	    		throw e;
	    	}
	    } 
	    finally 
	    {
	      // Runs on every exit, including after a recursive retry returns, closing this call's own
	      // connection.
	      if(connection != null) 
	      {
	    	  connection.disconnect(); 
	      }
	    }
	}
	
	/**
	 * Each line is appended followed by '\r', so original line endings become '\r' and the result
	 * ends with one. The reader decodes UTF-8.
	 */
	private String lerRespostaComoString(InputStream is) throws IOException
	{
		BufferedReader rd = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String line;
        
        StringBuilder response = new StringBuilder();
        
        while((line = rd.readLine()) != null) 
        {
          response.append(line);
          response.append('\r');
        }
        
        rd.close();
        
        return response.toString();
	}
}
