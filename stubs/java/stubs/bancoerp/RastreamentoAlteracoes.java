/*
 * STAND-IN for SQL Server change tracking in the local ERP database stand-in (H2). A tracked table
 * T has a change table CT_T holding T's key columns plus SYS_CHANGE_VERSION and
 * SYS_CHANGE_OPERATION, and this trigger on T (see stubs/db/erp-schema.sql): each insert, update or
 * delete takes the next version from CT_VERSAO_ATUAL and keeps one row per changed key in CT_T with
 * that version, which is what CHANGETABLE(CHANGES T, v) yields for rows changed after v.
 */
package stubs.bancoerp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.Trigger;

public class RastreamentoAlteracoes implements Trigger {

	private String tabelaAlteracoes;
	private final List<String> chaves = new ArrayList<>();
	private final List<Integer> posicoes = new ArrayList<>();

	@Override
	public void init(Connection conexao, String esquema, String trigger, String tabela, boolean antes, int tipo)
			throws SQLException {
		tabelaAlteracoes = "CT_" + tabela;
		List<String> colunas = new ArrayList<>();
		try (ResultSet rs = conexao.getMetaData().getColumns(null, esquema, tabela, null)) {
			while (rs.next()) {
				colunas.add(rs.getString("COLUMN_NAME"));
			}
		}
		try (ResultSet rs = conexao.getMetaData().getColumns(null, esquema, tabelaAlteracoes, null)) {
			while (rs.next()) {
				String coluna = rs.getString("COLUMN_NAME");
				if (!coluna.startsWith("SYS_CHANGE_")) {
					chaves.add(coluna);
					posicoes.add(colunas.indexOf(coluna));
				}
			}
		}
	}

	@Override
	public void fire(Connection conexao, Object[] antigo, Object[] novo) throws SQLException {
		Object[] linha = novo != null ? novo : antigo;
		String operacao = antigo == null ? "I" : novo == null ? "D" : "U";
		conexao.createStatement().executeUpdate("UPDATE CT_VERSAO_ATUAL SET VERSAO = VERSAO + 1");
		String onde = String.join(" = ? AND ", chaves) + " = ?";
		try (PreparedStatement apagar = conexao.prepareStatement("DELETE FROM " + tabelaAlteracoes + " WHERE " + onde)) {
			for (int i = 0; i < chaves.size(); i++) {
				apagar.setObject(i + 1, linha[posicoes.get(i)]);
			}
			apagar.executeUpdate();
		}
		String marcas = "?, ".repeat(chaves.size());
		try (PreparedStatement inserir = conexao.prepareStatement("INSERT INTO " + tabelaAlteracoes + " ("
				+ String.join(", ", chaves) + ", SYS_CHANGE_VERSION, SYS_CHANGE_OPERATION) VALUES (" + marcas
				+ "(SELECT VERSAO FROM CT_VERSAO_ATUAL), ?)")) {
			for (int i = 0; i < chaves.size(); i++) {
				inserir.setObject(i + 1, linha[posicoes.get(i)]);
			}
			inserir.setString(chaves.size() + 1, operacao);
			inserir.executeUpdate();
		}
	}
}
