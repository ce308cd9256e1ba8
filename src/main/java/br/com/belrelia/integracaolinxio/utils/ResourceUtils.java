/*
 * Reads a classpath resource, such as ARQUIVOS_DDL.config and the DDL files it lists, as UTF-8 text.
 */
package br.com.belrelia.integracaolinxio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

@Component
public class ResourceUtils {

	/**
	 * A resource that does not exist throws FileNotFoundException.
	 */
	public String lerArquivoResource(String nomeArquivo) throws IOException {
		try (InputStream inputStream = new ClassPathResource(nomeArquivo.trim()).getInputStream()) {
			return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
