/*
 * Holds the data of one shipment read from or written to JSON with Jackson: label data, lists of
 * issues, items and documents, the carrier, and invoice details. Jackson finds the properties
 * through the underscore-named getters and setters. Because only the first letter is lower-cased,
 * the JSON keys match the field names, such as "label_info".
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Fields left null are left out when writing. Keys with no matching setter are dropped when
 * reading, so new fields in the payload do not break parsing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shipments {

    private LabelInfo label_info;
    private String label_type;
    /**
     * Typed as List<Object>, so Jackson fills the list with its generic values: maps for JSON
     * objects, plus lists, strings and numbers. Callers must cast or inspect each element.
     */
    private List<Object> issues;
    private List<Object> shipping_items;
    private List<Documents> documents;
    private String shipping_company;
    /**
     * Dates are kept as the raw text received, with no parsing or format check here, so any date
     * handling belongs to the code that reads them.
     */
    private String estimate_delivery_date;
    private String cfops;
    private String nfe_date;
    /**
     * The invoice fields are all Strings, so a numeric-looking key or number keeps its exact
     * digits, including leading zeros, through a read and write cycle.
     */
    private String nfe_key;
    private String nfe_link;
    private String nfe_number;
    private String nfe_serie;

    public LabelInfo getLabel_info() {
        return label_info;
    }

    public void setLabel_info(LabelInfo label_info) {
        this.label_info = label_info;
    }

    public String getLabel_type() {
        return label_type;
    }

    public void setLabel_type(String label_type) {
        this.label_type = label_type;
    }

    public List<Object> getIssues() {
        return issues;
    }

    public void setIssues(List<Object> issues) {
        this.issues = issues;
    }

    public List<Object> getShipping_items() {
        return shipping_items;
    }

    public void setShipping_items(List<Object> shipping_items) {
        this.shipping_items = shipping_items;
    }

    public List<Documents> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Documents> documents) {
        this.documents = documents;
    }

    public String getShipping_company() {
        return shipping_company;
    }

    public void setShipping_company(String shipping_company) {
        this.shipping_company = shipping_company;
    }

    public String getEstimate_delivery_date() {
        return estimate_delivery_date;
    }

    public void setEstimate_delivery_date(String estimate_delivery_date) {
        this.estimate_delivery_date = estimate_delivery_date;
    }

    public String getCfops() {
        return cfops;
    }

    public void setCfops(String cfops) {
        this.cfops = cfops;
    }

    public String getNfe_date() {
        return nfe_date;
    }

    public void setNfe_date(String nfe_date) {
        this.nfe_date = nfe_date;
    }

    public String getNfe_key() {
        return nfe_key;
    }

    public void setNfe_key(String nfe_key) {
        this.nfe_key = nfe_key;
    }

    public String getNfe_link() {
        return nfe_link;
    }

    public void setNfe_link(String nfe_link) {
        this.nfe_link = nfe_link;
    }

    public String getNfe_number() {
        return nfe_number;
    }

    public void setNfe_number(String nfe_number) {
        this.nfe_number = nfe_number;
    }

    public String getNfe_serie() {
        return nfe_serie;
    }

    public void setNfe_serie(String nfe_serie) {
        this.nfe_serie = nfe_serie;
    }

}
