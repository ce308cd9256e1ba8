/*
 * Holds one stored order JSON entry: the raw JSON text and its registration date, both read as
 * strings from a query row.
 */
package br.com.belrelia.integracaolinxio.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JsonPedidoLinxIO {
    
    private String dataCadastro;
    private String jsonRecebidoLinxIO;
    
    /**
     * Copies DATA_CADASTRO and JSON_RECEBIDO_LINX_IO from the current row; the date stays in
     * whatever text form the driver's getString returns.
     */
    public JsonPedidoLinxIO(ResultSet rs) throws SQLException {
        setDataCadastro(rs.getString("DATA_CADASTRO"));        
	setJsonRecebidoLinxIO(rs.getString("JSON_RECEBIDO_LINX_IO"));
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getJsonRecebidoLinxIO() {
        return jsonRecebidoLinxIO;
    }

    public void setJsonRecebidoLinxIO(String jsonRecebidoLinxIO) {
        this.jsonRecebidoLinxIO = jsonRecebidoLinxIO;
    }
    
}
