/*
 * A category of the product tree; child is the next level down.
 */
package br.com.belrelia.integracaolinxio.model.entidades.exportacao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson bean for one node of a category path, in which each category points to at most one
 * child.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Categoria {

    private String id;
    private String name;
    /**
     * Nesting a Categoria in itself forms a chain, root first: a three-level path serializes as
     * three nested objects, and the last omits child because it is null.
     */
    private Categoria child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Categoria getChild() {
        return child;
    }

    public void setChild(Categoria child) {
        this.child = child;
    }

}
