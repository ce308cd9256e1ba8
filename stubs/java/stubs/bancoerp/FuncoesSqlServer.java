/*
 * STAND-IN for SQL Server functions that H2 lacks, for the local ERP database stand-in (H2 in
 * MODE=MSSQLServer). Declared with CREATE ALIAS in stubs/db/erp-schema.sql.
 */
package stubs.bancoerp;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

public class FuncoesSqlServer {

	/** SYSDATETIME(): the current date and time. */
	public static Timestamp sysDateTime() {
		return Timestamp.valueOf(LocalDateTime.now());
	}

	/** TRY_CONVERT(DATE, valor): the date that the text starts with, or NULL when it is none. */
	public static Date tryConvertDate(String valor) {
		if (valor == null) {
			return null;
		}
		try {
			return Date.valueOf(LocalDate.parse(valor.length() > 10 ? valor.substring(0, 10) : valor));
		} catch (RuntimeException e) {
			try {
				return Date.valueOf(OffsetDateTime.parse(valor).toLocalDate());
			} catch (RuntimeException e2) {
				return null;
			}
		}
	}

	/** CHANGE_TRACKING_CURRENT_VERSION(): the version of the last change recorded by RastreamentoAlteracoes. */
	public static Long changeTrackingCurrentVersion(Connection conexao) throws SQLException {
		try (ResultSet rs = conexao.createStatement().executeQuery("SELECT VERSAO FROM CT_VERSAO_ATUAL")) {
			return rs.next() ? rs.getLong(1) : null;
		}
	}
}
