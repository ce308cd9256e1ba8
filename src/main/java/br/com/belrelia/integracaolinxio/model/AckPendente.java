/*
 * Wraps one row of a pending-acknowledgement query, copying four columns into fields when built
 * from a ResultSet.
 */
package br.com.belrelia.integracaolinxio.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AckPendente {
    
    private String receiptId;
    private String messageId;
    private String idFilaConsumoFeedback;
    private Integer id;
    
    /**
     * Reads RECEIPT_ID, MESSAGE_ID, ID_FILA_CONSUMO_FEEDBACK and ID from the current row, so the
     * caller must have moved the cursor onto a row first; a column absent from the result set
     * raises SQLException.
     */
    public AckPendente(ResultSet rs) throws SQLException {
        setReceiptId(rs.getString("RECEIPT_ID"));
        setMessageId(rs.getString("MESSAGE_ID"));
        setIdFilaConsumoFeedback(rs.getString("ID_FILA_CONSUMO_FEEDBACK"));
        // JDBC getInt yields 0 for SQL NULL, so id is never null after this constructor; a row
        // with NULL ID gives 0.
        setId(rs.getInt("ID"));
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getIdFilaConsumoFeedback() {
        return idFilaConsumoFeedback;
    }

    public void setIdFilaConsumoFeedback(String idFilaConsumoFeedback) {
        this.idFilaConsumoFeedback = idFilaConsumoFeedback;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

}
