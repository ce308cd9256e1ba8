/*
 * Builds a televendas token on each call, with no caching or network access. It places the company
 * code, the branch passed in, the user code and the configured UUID key in a JSON object and
 * returns that object Base64-encoded. Company and user default to 1; uuidKey has no default.
 */
package br.com.belrelia.integracaolinxio.service;

import java.util.Base64;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TelevendasTokenService 
{
	@Value("${televendasToken.codigoEmpresa:1}")
	public int CODIGO_EMPRESA;
	
	@Value("${televendasToken.uuidKey}")
	public String UUID_KEY;
	
	@Value("${televendasToken.codigoUsuario:1}")
	public int CODIGO_USUARIO;
	
	public String getTokenAcesso(Integer codigoFilial)
	{
		JSONObject token = new JSONObject();
		token.put("codigoEmpresa", CODIGO_EMPRESA);
		token.put("codigoFilial", codigoFilial);
		token.put("codigoUsuario", CODIGO_USUARIO);
		token.put("uuidKey", UUID_KEY);
		
		// getBytes uses the platform default charset, and the encoder produces standard padded
		// Base64, not the URL-safe alphabet.
		return Base64.getEncoder().encodeToString(token.toString().getBytes());
	}
}
