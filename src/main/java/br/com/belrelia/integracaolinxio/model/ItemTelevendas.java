/*
 * Order line sent to the Televendas API. Cloneable, so a unit can be split onto a discounted line.
 */
package br.com.belrelia.integracaolinxio.model;

import java.math.BigDecimal;

public class ItemTelevendas implements Cloneable {

    private Integer codigoErp;
    private String descricao;
    private String ean;
    /**
     * Boxed, so an unset quantity is null rather than 0.
     */
    private Integer quantidade;
    /**
     * The four money values are stored independently. No method derives valorLiquido or valorTotal
     * from the others, so whoever sets them must keep them consistent.
     */
    private BigDecimal valorUnitario;
    private BigDecimal valorDesconto;
    private BigDecimal valorLiquido;
    private BigDecimal valorTotal;
    /**
     * Primitive ints default to 0 when never set, while peso is a boxed Double that stays null.
     */
    private int altura;
    private int comprimento;
    private int largura;
    private Double peso;

    /**
     * Object.clone makes a shallow copy, so the copy shares the same Integer, String, BigDecimal
     * and Double objects. These are immutable, so setting a field on the copy leaves the original
     * unchanged. Because the class implements Cloneable, super.clone does not throw. Callers must
     * still catch or declare the checked exception and cast the returned Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Integer getCodigoErp() {
        return codigoErp;
    }

    public void setCodigoErp(Integer codigoErp) {
        this.codigoErp = codigoErp;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public int getAltura() {
        return altura;
    }

    public void setAltura(int altura) {
        this.altura = altura;
    }

    public int getComprimento() {
        return comprimento;
    }

    public void setComprimento(int comprimento) {
        this.comprimento = comprimento;
    }

    public int getLargura() {
        return largura;
    }

    public void setLargura(int largura) {
        this.largura = largura;
    }

    public Double getPeso() {
        return peso;
    }

    public void setPeso(Double peso) {
        this.peso = peso;
    }

}
