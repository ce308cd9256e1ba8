/*
 * STAND-IN for a tenant of the outside multi-tenant data source library: the tenant id, its
 * LinxIO login (usernameAuth/passwordAuth), its PluggTo login (clientId, clientSecret, apiUser,
 * apiSecret) and one HikariDataSource opened from url/username/password. The scripts listed in
 * initScripts (file paths) are run when the pool opens on a database that has no tables yet, to set
 * up a local database stand-in (a file database opened again keeps its rows).
 * On an H2 database, the T-SQL form "UPDATE t SET ... OUTPUT INSERTED.c, ... WHERE ..." that H2
 * cannot parse is handed on as H2's "SELECT c, ... FROM FINAL TABLE (UPDATE t SET ... WHERE ...)",
 * "IF OBJECT_ID('t') IS NULL CREATE TABLE t" as "CREATE TABLE IF NOT EXISTS t", "TRY_CONVERT(DATE, x)"
 * as the stand-in's function TRY_CONVERT_DATE(x), and "CHANGETABLE(CHANGES t, v)" as the rows of the
 * stand-in's change table CT_t (see stubs/db/erp-schema.sql) with a version above v, and
 * "OUTER APPLY (SELECT TOP 1 c, ... FROM ...) AS a", which H2 lacks, as one scalar subquery
 * "(SELECT TOP 1 c FROM ...)" in place of each a.c (named c in the select list).
 */
package linx.multidatasource;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

import com.zaxxer.hikari.HikariDataSource;

public class TenantDataSource {

	private static final Pattern UPDATE_OUTPUT = Pattern.compile(
			"\\s*(UPDATE\\s+\\S+\\s+SET\\s+.*?)\\s+OUTPUT\\s+(.*?)\\s+(WHERE\\s+.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CREATE_SE_NAO_EXISTE = Pattern.compile(
			"\\s*IF\\s+OBJECT_ID\\s*\\(\\s*'[^']*'\\s*\\)\\s+IS\\s+NULL\\s+CREATE\\s+TABLE\\s", Pattern.CASE_INSENSITIVE);
	private static final Pattern TRY_CONVERT_DATE = Pattern.compile("TRY_CONVERT\\s*\\(\\s*DATE\\s*,", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHANGETABLE = Pattern.compile(
			"CHANGETABLE\\s*\\(\\s*CHANGES\\s+(\\w+)\\s*,\\s*([^)]*?)\\s*\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern OUTER_APPLY = Pattern.compile("OUTER\\s+APPLY\\s*\\(\\s*SELECT\\s+TOP\\s+1\\s", Pattern.CASE_INSENSITIVE);
	private static final Pattern ALIAS = Pattern.compile("\\)\\s*(?:AS\\s+)?(\\w+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FROM = Pattern.compile("\\sFROM\\s", Pattern.CASE_INSENSITIVE);

	private String tenantId;
	private String url;
	private String username;
	private String password;
	private String usernameAuth;
	private String passwordAuth;
	private String clientId;
	private String clientSecret;
	private String apiUser;
	private String apiSecret;
	private List<String> initScripts = new ArrayList<>();
	private HikariDataSource hikariDataSource;

	public synchronized HikariDataSource getHikariDataSource() {
		if (hikariDataSource == null) {
			HikariDataSource dataSource = url.startsWith("jdbc:h2:") ? new H2DataSource() : new HikariDataSource();
			dataSource.setJdbcUrl(url);
			dataSource.setUsername(username);
			dataSource.setPassword(password);
			dataSource.setPoolName("tenant-" + tenantId);
			try (Connection connection = dataSource.getConnection()) {
				boolean novo = !connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[] { "TABLE" }).next();
				for (String script : novo ? initScripts : new ArrayList<String>()) {
					try (Reader reader = new FileReader(script)) {
						RunScript.execute(connection, reader);
					}
				}
			} catch (Exception e) {
				dataSource.close();
				throw new IllegalStateException("tenant " + tenantId + ": " + e.getMessage(), e);
			}
			hikariDataSource = dataSource;
		}
		return hikariDataSource;
	}

	static String traduzirSql(String sql) {
		sql = CREATE_SE_NAO_EXISTE.matcher(sql).replaceFirst("CREATE TABLE IF NOT EXISTS ");
		sql = TRY_CONVERT_DATE.matcher(sql).replaceAll("TRY_CONVERT_DATE(");
		sql = CHANGETABLE.matcher(sql).replaceAll("(SELECT * FROM CT_$1 WHERE SYS_CHANGE_VERSION > $2)");
		for (Matcher apply = OUTER_APPLY.matcher(sql); apply.find(); apply = OUTER_APPLY.matcher(sql)) {
			int fim = apply.end();
			for (int abertos = 1; abertos > 0; fim++) {
				abertos += sql.charAt(fim) == '(' ? 1 : sql.charAt(fim) == ')' ? -1 : 0;
			}
			String corpo = sql.substring(apply.end(), fim - 1);
			Matcher from = FROM.matcher(corpo);
			from.find();
			Matcher alias = ALIAS.matcher(sql).region(fim - 1, sql.length());
			alias.lookingAt();
			sql = sql.substring(0, apply.start()) + sql.substring(alias.end());
			for (String coluna : corpo.substring(0, from.start()).split(",")) {
				String nome = coluna.trim().replaceAll(".*\\.", "");
				String subconsulta = Matcher.quoteReplacement("(SELECT TOP 1 " + coluna.trim() + corpo.substring(from.start()) + ")");
				String referencia = "(?i)\\b" + alias.group(1) + "\\." + nome + "\\b";
				sql = sql.replaceAll(referencia + "(?=\\s*,|\\s+FROM\\s)", subconsulta + " AS " + nome).replaceAll(referencia, subconsulta);
			}
		}
		Matcher matcher = UPDATE_OUTPUT.matcher(sql);
		if (!matcher.matches()) {
			return sql;
		}
		String colunas = matcher.group(2).replaceAll("(?i)INSERTED\\.", "");
		return "SELECT " + colunas + " FROM FINAL TABLE (" + matcher.group(1) + " " + matcher.group(3) + ")";
	}

	/** Pool whose connections and statements translate the T-SQL forms above for H2. */
	static class H2DataSource extends HikariDataSource {
		@Override
		public Connection getConnection() throws SQLException {
			return traduzindo(super.getConnection(), Connection.class);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T traduzindo(Object alvo, Class<T> tipo) {
		return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] { tipo }, (proxy, method, args) -> {
			String nome = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String && (nome.startsWith("prepare")
					|| nome.equals("nativeSQL") || nome.startsWith("execute") || nome.equals("addBatch"))) {
				args[0] = traduzirSql((String) args[0]);
			}
			try {
				Object resultado = method.invoke(alvo, args);
				return nome.equals("createStatement") ? traduzindo(resultado, Statement.class) : resultado;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public String getTenantId() { return tenantId; }
	public void setTenantId(String tenantId) { this.tenantId = tenantId; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getUsernameAuth() { return usernameAuth; }
	public void setUsernameAuth(String usernameAuth) { this.usernameAuth = usernameAuth; }
	public String getPasswordAuth() { return passwordAuth; }
	public void setPasswordAuth(String passwordAuth) { this.passwordAuth = passwordAuth; }
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getClientSecret() { return clientSecret; }
	public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
	public String getApiUser() { return apiUser; }
	public void setApiUser(String apiUser) { this.apiUser = apiUser; }
	public String getApiSecret() { return apiSecret; }
	public void setApiSecret(String apiSecret) { this.apiSecret = apiSecret; }
	public List<String> getInitScripts() { return initScripts; }
	public void setInitScripts(List<String> initScripts) { this.initScripts = initScripts; }
}
