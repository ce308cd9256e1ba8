/*
 * Gives each label status a final integer code and a description. fromCodigo turns a stored code
 * back into its constant.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum StatusEtiquetaTransporte {
    AGUARDANDO_EMISSAO_ETIQUETA(0, "Aguardando emissão da etiqueta"),
    ETIQUETA_DIPONIVEL(1, "Etiqueta disponível"),
    ETIQUETA_IMPRESSA(2, "Etiqueta impressa");

    private final int codigo;
    private final String descricao;

    StatusEtiquetaTransporte(int codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * A linear scan over values(): codes 0, 1 and 2 give the three constants, while a code such as
     * 5 throws IllegalArgumentException naming this enum and the bad code.
     */
    public static StatusEtiquetaTransporte fromCodigo(int codigo) {
        for (StatusEtiquetaTransporte enumerator : values()) {
            if (enumerator.getCodigo() == codigo) {
                return enumerator;
            }
        }
        throw new IllegalArgumentException("Código de " + StatusEtiquetaTransporte.class.getSimpleName() + " inválido: " + codigo);
    }
}
