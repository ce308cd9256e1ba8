/*
 * Mutable order bean holding the purchase and delivery dates as plain strings, four money totals,
 * a customer, lists of payments and items, free-text notes, delivery and billing flags, and
 * several order identifiers. The freight and total setters round their argument to two decimals
 * before storing it. The other setters store what they receive unchanged. toString turns the whole
 * bean into JSON through org.json by reading its public getters, so anything added here with a
 * getter also shows up in that output.
 */
package br.com.belrelia.integracaolinxio.model;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PedidoTelevendas
{
    private String dataCompra;
    private String dataEntrega;
    private BigDecimal valorTotalProdutos;
    private BigDecimal valorTotalDescontos;
    private BigDecimal valorTotalPedido;
    private BigDecimal valorFrete;
    /**
     * Primitive flags start false and can never be null, unlike retirarLoja below, which is a
     * boxed Boolean and can be set to null.
     */
    private boolean aguardarRecebimento = false;
    private ClienteTelevendas cliente;
    /**
     * Both lists start empty, not null. The getters return these same list objects, so a caller
     * that adds to them changes the order directly, and the setters keep the caller's list object
     * itself.
     */
    private List<PagamentoTelevendas> pedidoPagamentos = new ArrayList<>();
    private List<ItemTelevendas> pedidoProdutos = new ArrayList<>();
    private String observacao = "";
    private String uniqueKey;
    private Boolean retirarLoja = false;

    private BigInteger codigoPedido;
    private String entregaCorreios;
    private BigDecimal outrasTaxas;
    private String tipoCanal;
    private boolean faturamentoExterno = false;

    private String codigoPedidoIntegracao;
    public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		// Half-even rounding to two decimals turns 10.125 into 10.12 and 10.135 into 10.14. A null
		// argument throws NullPointerException here, before anything is stored.
		valorFrete =  valorFrete.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		this.valorFrete = valorFrete;
	}

	public String getDataCompra()
    {
        return dataCompra;
    }

    public void setDataCompra(String dataCompra)
    {
        this.dataCompra = dataCompra;
    }

    public String getDataEntrega()
    {
        return dataEntrega;
    }

    public void setDataEntrega(String dataEntrega)
    {
        this.dataEntrega = dataEntrega;
    }

    public ClienteTelevendas getCliente()
    {
        return cliente;
    }

    public void setCliente(ClienteTelevendas cliente)
    {
        this.cliente = cliente;
    }

    public List<ItemTelevendas> getPedidoProdutos()
    {
        return pedidoProdutos;
    }

    public void setPedidoProdutos(List<ItemTelevendas> pedidoProdutos)
    {
        this.pedidoProdutos = pedidoProdutos;
    }

    public String getObservacao()
    {
        return observacao;
    }

    public void setObservacao(String observacao)
    {
        this.observacao = observacao;
    }

    @Override
    public String toString()
    {
        // org.json reads the public get/is getters, so the keys follow the getter names
        // (getTipoCanal gives tipoCanal) and properties whose value is null are left out.
        JSONObject json = new JSONObject(this);

        return json.toString();
    }

    public List<PagamentoTelevendas> getPedidoPagamentos()
    {
        return pedidoPagamentos;
    }

    public void setPedidoPagamentos(List<PagamentoTelevendas> pedidoPagamento)
    {
        this.pedidoPagamentos = pedidoPagamento;
    }

    public BigDecimal getValorTotalProdutos()
    {
        return valorTotalProdutos;
    }

    public void setValorTotalProdutos(BigDecimal valorTotalProdutos)
    {
    	// Same two-decimal half-even rounding as setValorFrete; 99.995 becomes 100.00 because the
    	// digit before the dropped 5 is odd.
    	valorTotalProdutos =  valorTotalProdutos.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        this.valorTotalProdutos = valorTotalProdutos;
    }

    public BigDecimal getValorTotalDescontos()
    {
        return valorTotalDescontos;
    }

    public void setValorTotalDescontos(BigDecimal valorTotalDescontos)
    {
    	// Same rounding rule; null throws before the field changes.
    	valorTotalDescontos =  valorTotalDescontos.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        this.valorTotalDescontos = valorTotalDescontos;
    }

    public BigDecimal getValorTotalPedido()
    {
        return valorTotalPedido;
    }

    public void setValorTotalPedido(BigDecimal valorTotalPedido)
    {
    	// Same rounding rule; this value is stored as given after rounding and is not computed
    	// from products, discounts or freight.
    	valorTotalPedido =  valorTotalPedido.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        this.valorTotalPedido = valorTotalPedido;
    }

    public boolean isAguardarRecebimento()
    {
        return aguardarRecebimento;
    }

    public void setAguardarRecebimento(boolean aguardarRecebimento)
    {
        this.aguardarRecebimento = aguardarRecebimento;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public BigInteger getCodigoPedido() {
		return codigoPedido;
	}

	public void setCodigoPedido(BigInteger codigoPedido) {
		this.codigoPedido = codigoPedido;
	}

	public Boolean getRetirarLoja() {
        return retirarLoja;
    }

    public void setRetirarLoja(Boolean retirarLoja) {
        this.retirarLoja = retirarLoja;
    }

    
    public String getEntregaCorreios() {
		return entregaCorreios;
	}

	public void setEntregaCorreios(String entregaCorreios) {
		this.entregaCorreios = entregaCorreios;
	}

	public BigDecimal getOutrasTaxas() {
		return outrasTaxas;
	}

	public void setOutrasTaxas(BigDecimal outrasTaxas) {
		// Stored as given, without the two-decimal rounding that the setters for freight and
		// totals apply, and null is accepted.
		this.outrasTaxas = outrasTaxas;
	}

	public String getTipoCanal() {
		return tipoCanal;
	}

	public void setTipoCanal(String tipoCanal) {
		this.tipoCanal = tipoCanal;
	}

	public boolean isFaturamentoExterno() {
		return faturamentoExterno;
	}

	public void setFaturamentoExterno(boolean faturamentoExterno) {
		this.faturamentoExterno = faturamentoExterno;
	}

	public String getCodigoPedidoIntegracao() {
		return codigoPedidoIntegracao;
	}

	public void setCodigoPedidoIntegracao(String codigoPedidoIntegracao) {
		this.codigoPedidoIntegracao = codigoPedidoIntegracao;
	}
    
    
}
