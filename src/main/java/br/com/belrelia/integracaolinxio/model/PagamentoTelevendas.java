/*
 * Payment of an order sent to the Televendas API.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoPagamentoTelevendas;
import java.math.BigDecimal;

/**
 * A plain bean with no JSON annotations. Its fields cover several kinds of payment at once, and
 * nothing here checks that the fields that are filled fit tipoPagamento.
 */
public class PagamentoTelevendas {

    /**
     * Nothing in the class uses this value to decide which other fields are required.
     */
    private TipoPagamentoTelevendas tipoPagamento;
    /**
     * BigDecimal keeps the amount exact in decimal, without the binary rounding a double would
     * bring.
     */
    private BigDecimal valor;
    /**
     * Primitive, so an unset parcelas is 0, not null.
     */
    private int parcelas;
    private String autorizacao;
    private String bandeira;
    private String nsu;
    /**
     * Held as already formatted text; nothing here formats or masks it.
     */
    private String numeroCartaoFormatado;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean debito;
    private String adquirente;
    /**
     * numeroDeposito, account, agency and bankCode are plain text with no checks. Each stays null
     * when it is not set.
     */
    private String numeroDeposito;
    private String account;
    private String agency;
    private String bankCode;
    /**
     * Like the other optional fields, null until set; nothing clears it when tipoPagamento
     * changes.
     */
    private String codigoValeCompra;
    private String transactionId;

    public TipoPagamentoTelevendas getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(TipoPagamentoTelevendas tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int parcelas) {
        this.parcelas = parcelas;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public String getBandeira() {
        return bandeira;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String nsu) {
        this.nsu = nsu;
    }

    public String getNumeroCartaoFormatado() {
        return numeroCartaoFormatado;
    }

    public void setNumeroCartaoFormatado(String numeroCartaoFormatado) {
        this.numeroCartaoFormatado = numeroCartaoFormatado;
    }

    public boolean isDebito() {
        return debito;
    }

    public void setDebito(boolean debito) {
        this.debito = debito;
    }

    public String getAdquirente() {
        return adquirente;
    }

    public void setAdquirente(String adquirente) {
        this.adquirente = adquirente;
    }

    public String getNumeroDeposito() {
        return numeroDeposito;
    }

    public void setNumeroDeposito(String numeroDeposito) {
        this.numeroDeposito = numeroDeposito;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCodigoValeCompra() {
        return codigoValeCompra;
    }

    public void setCodigoValeCompra(String codigoValeCompra) {
        this.codigoValeCompra = codigoValeCompra;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

}
