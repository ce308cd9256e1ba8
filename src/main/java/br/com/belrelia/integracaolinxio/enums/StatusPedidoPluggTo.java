/*
 * Binds each order status to a final integer code, an external lowercase status name and a
 * description. fromCodigo turns a code back into its constant by scanning values().
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusPedidoPluggTo {
    FATURADO(0, "invoiced", "Faturado"),
    ENVIO_INFORMADO(1, "shipping_informed", "Envio informado");

    private final int codigo;
    /**
     * For example, invoiced for FATURADO and shipping_informed for ENVIO_INFORMADO. No method here
     * turns this name back into a constant.
     */
    private final String nomeDoStatusNaPluggTo;
    private final String descricao;

    StatusPedidoPluggTo(int codigo, String nomeDoStatusNaPluggTo, String descricao) {
        this.codigo = codigo;
        this.nomeDoStatusNaPluggTo = nomeDoStatusNaPluggTo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getNomeDoStatusNaPluggTo() {
        return nomeDoStatusNaPluggTo;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Code 0 gives FATURADO and code 1 gives ENVIO_INFORMADO; any other code throws
     * IllegalArgumentException naming this enum and the code.
     */
    public static StatusPedidoPluggTo fromCodigo(int codigo) {
        for (StatusPedidoPluggTo enumerator : values()) {
            if (enumerator.getCodigo() == codigo) {
                return enumerator;
            }
        }
        throw new IllegalArgumentException("Código de " + StatusPedidoPluggTo.class.getSimpleName() + " inválido: " + codigo);
    }
}
