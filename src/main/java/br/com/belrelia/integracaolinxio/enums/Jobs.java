/*
 * Nineteen plain job constants with no fields or methods, so each is identified only by its name
 * and ordinal.
 */
package br.com.belrelia.integracaolinxio.enums;

public enum Jobs {
    IMPORTAR_PEDIDOS,
    EXPORTAR_PRODUTOS,
    EXPORTAR_SKUS,
    EXPORTAR_PRECOS,
    EXPORTAR_ESTOQUE,
    IMPORTAR_CLIENTE,
    CONSUMIR_FEEDBACK,
    ATUALIZAR_STATUS_ENTREGA_PEDIDO,
    EXPORTAR_FILIAIS,
    POPULAR_CONFIGURACAO_LINX_IO,
    SINALIZAR_ACK,
    EXPORTAR_CATALOGO_DIGITAL,
    IMPORTAR_STATUS_PAGAMENTO,
    IMPORTAR_STATUS_ENTREGA,
    IMPORTAR_STATUS_ENTREGA_BUS,
    IMPORTAR_TRATAMENTO_PEDIDO_BUS,
    IMPORTAR_NOTA_FISCAL_PLUGG_TO,
    IMPORTAR_PEDIDO_AGUARDANDO_ETIQUETA_TRANSPORTE_PLUGG_TO,
    /**
     * Adding new constants after this one leaves the ordinals of the existing ones unchanged.
     */
    EXPORTAR_PRECO_PROMOCAO;
}
