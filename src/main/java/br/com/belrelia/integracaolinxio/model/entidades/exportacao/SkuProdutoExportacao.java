/*
 * A SKU as published inside a product: the SKU measures and ids plus title, shipping and
 * publication data.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import br.com.belrelia.integracaolinxio.model.entidades.importacao.SkuOrder;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for a SKU inside a published product. It extends SkuOrder and adds a title, a
 * shipping requirement, an enabled flag and publication timestamps to what SkuOrder already
 * carries. Unknown properties are skipped and null fields are omitted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SkuProdutoExportacao extends SkuOrder {

    private String title;
    /**
     * Both flags are primitives, so they are always serialized and default to false; a SKU built
     * without calling their setters is written with both false.
     */
    private boolean requiresShipping;
    private boolean enabled;
    /**
     * Timestamps are kept as text and passed through without parsing or format checks.
     */
    private String publishedAt;
    private String updatedAt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRequiresShipping() {
        return requiresShipping;
    }

    public void setRequiresShipping(boolean requiresShipping) {
        this.requiresShipping = requiresShipping;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
