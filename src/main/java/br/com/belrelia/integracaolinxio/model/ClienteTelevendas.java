/*
 * Customer sent to the Televendas API, with its delivery and billing (Cobranca) addresses;
 * toString is the JSON body.
 */
package br.com.belrelia.integracaolinxio.model;

import org.json.JSONObject;

/**
 * Carries no Jackson annotations; its JSON comes from org.json, which reads the public getters.
 * Each getter name sets a key, so getCepCobranca gives cepCobranca and isEndPadrao gives
 * endPadrao. A field without a public getter is never sent.
 */
public class ClienteTelevendas {

    /**
     * Held as text, so a document that begins with zeros keeps them, which a numeric type would
     * drop.
     */
    private String doc;
    private String rgInscricaoEstadual;
    private String nome;
    private String telefone;
    /**
     * Delivery address fields, stored as given; nothing here trims, validates or formats them
     * before they go into the body.
     */
    private String cep;
    private String uf;
    private String cidade;
    private String bairro;
    private String logradouro;
    private String numero;
    private String complemento;
    /**
     * Primitive, so it is always present in the body, as false when never set.
     */
    private boolean endPadrao;
    /**
     * The Cobranca fields mirror the delivery ones one for one. Nothing copies the delivery
     * address into them, so a caller that wants the same address in both must set both groups.
     */
    private String telefoneCobranca;
    private String cepCobranca;
    private String ufCobranca;
    private String cidadeCobranca;
    private String bairroCobranca;
    private String logradouroCobranca;
    private String numeroCobranca;
    private String complementoCobranca;

    /**
     * Builds a new JSONObject from the getters on each call, so the body always reflects the
     * current field values. org.json leaves out getters that return null, so an unset text field
     * is missing from the body rather than sent as null. Renaming a getter renames the key the API
     * receives, and adding a field without a getter keeps it out.
     */
    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getRgInscricaoEstadual() {
        return rgInscricaoEstadual;
    }

    public void setRgInscricaoEstadual(String rgInscricaoEstadual) {
        this.rgInscricaoEstadual = rgInscricaoEstadual;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public boolean isEndPadrao() {
        return endPadrao;
    }

    public void setEndPadrao(boolean endPadrao) {
        this.endPadrao = endPadrao;
    }

    public String getTelefoneCobranca() {
        return telefoneCobranca;
    }

    public void setTelefoneCobranca(String telefoneCobranca) {
        this.telefoneCobranca = telefoneCobranca;
    }

    public String getCepCobranca() {
        return cepCobranca;
    }

    public void setCepCobranca(String cepCobranca) {
        this.cepCobranca = cepCobranca;
    }

    public String getUfCobranca() {
        return ufCobranca;
    }

    public void setUfCobranca(String ufCobranca) {
        this.ufCobranca = ufCobranca;
    }

    public String getCidadeCobranca() {
        return cidadeCobranca;
    }

    public void setCidadeCobranca(String cidadeCobranca) {
        this.cidadeCobranca = cidadeCobranca;
    }

    public String getBairroCobranca() {
        return bairroCobranca;
    }

    public void setBairroCobranca(String bairroCobranca) {
        this.bairroCobranca = bairroCobranca;
    }

    public String getLogradouroCobranca() {
        return logradouroCobranca;
    }

    public void setLogradouroCobranca(String logradouroCobranca) {
        this.logradouroCobranca = logradouroCobranca;
    }

    public String getNumeroCobranca() {
        return numeroCobranca;
    }

    public void setNumeroCobranca(String numeroCobranca) {
        this.numeroCobranca = numeroCobranca;
    }

    public String getComplementoCobranca() {
        return complementoCobranca;
    }

    public void setComplementoCobranca(String complementoCobranca) {
        this.complementoCobranca = complementoCobranca;
    }

}
