/*
 * STAND-IN launcher: starts the local replacements of the LinxIO (port 8091), PluggTo (8092) and
 * Televendas (8093) APIs in one process. The logins they accept are the tenants' own, read from the
 * program's settings file (first argument, src/main/resources/application.properties by default);
 * the ports follow -Dstubs.portaLinxIO, -Dstubs.portaPluggTo and -Dstubs.portaTelevendas.
 */
package stubs.api;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ServidoresStub {

	public static void main(String[] args) throws Exception {
		Properties configuracao = new Properties();
		try (Reader leitor = new FileReader(args.length > 0 ? args[0] : "src/main/resources/application.properties")) {
			configuracao.load(leitor);
		}
		Map<String, String> usuariosLinxIO = new HashMap<>();
		Set<String> loginsPluggTo = new HashSet<>();
		for (int i = 0; configuracao.containsKey("multidatasource.tenants[" + i + "].tenantId"); i++) {
			String prefixo = "multidatasource.tenants[" + i + "].";
			usuariosLinxIO.put(configuracao.getProperty(prefixo + "usernameAuth"), configuracao.getProperty(prefixo + "passwordAuth"));
			if (configuracao.containsKey(prefixo + "clientId")) {
				loginsPluggTo.add(configuracao.getProperty(prefixo + "clientId") + ":" + configuracao.getProperty(prefixo + "clientSecret") + ":"
					+ configuracao.getProperty(prefixo + "apiUser") + ":" + configuracao.getProperty(prefixo + "apiSecret"));
			}
		}
		int portaLinxIO = new ServidorLinxIO(usuariosLinxIO).iniciar(Integer.getInteger("stubs.portaLinxIO", 8091));
		int portaPluggTo = new ServidorPluggTo(loginsPluggTo).iniciar(Integer.getInteger("stubs.portaPluggTo", 8092));
		int portaTelevendas = new ServidorTelevendas(configuracao.getProperty("televendasToken.uuidKey")).iniciar(Integer.getInteger("stubs.portaTelevendas", 8093));
		System.out.println("STAND-INS PRONTOS: LinxIO " + portaLinxIO + ", PluggTo " + portaPluggTo + ", Televendas " + portaTelevendas);
	}
}
