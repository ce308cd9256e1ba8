/*
 * Jackson data class for one order in a JSON payload: payer and receiver contact fields, money
 * totals, status fields, flags and nested lists. No @JsonProperty is used, so each key is the
 * accessor name with get, set or is removed and the next letter lowercased; for example,
 * getPayer_name gives payer_name, and renaming an accessor renames the key. Nested values bind to
 * Tags, Commission, OtherIds, Payments, Items and Shipments from this package. Jackson fills the
 * object through the setters after the implicit no-argument constructor and writes it back through
 * the getters.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * On output, null reference fields are omitted, but the primitive double, boolean and long fields
 * can never be null and are always written; an order read without a discount key is written back
 * with discount 0.0.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {
    /**
     * Single nested objects; an absent key leaves them null, and NON_NULL then leaves them out of
     * written JSON.
     */
    private Tags tags;
    private Commission commission;
    /**
     * The typed lists bind element by element into the classes named; a missing key gives null
     * while an empty JSON array gives an empty list, so callers must handle both.
     */
    private List<OtherIds> other_ids;
    /**
     * The four history and log lists are untyped: each entry becomes a Map, List, String, Number
     * or Boolean as sent, with no shape enforced.
     */
    private List<Object> status_history;
    private List<Object> substatus_history;
    private List<Object> log_history;
    private List<Object> log_permanent;
    private List<Payments> payments;
    private List<Items> items;
    private List<Shipments> shipments;
    /**
     * status and sub_status are free strings; nothing here limits them to a set of values, so any
     * text from the payload is accepted.
     */
    private String status;
    /**
     * Like the other date fields below, this is kept as raw text with no parsing or time zone
     * handling, so ordering two of them by string compares characters, not instants.
     */
    private String expected_delivery_date;
    private String delivery_type;
    /**
     * The payer fields keep text exactly as received, so zipcodes, document numbers and phone
     * numbers retain any leading zeros, punctuation or spaces; no validation or formatting happens
     * here.
     */
    private String payer_name;
    private String payer_lastname;
    private String payer_address;
    private String payer_address_number;
    private String payer_zipcode;
    private String payer_address_complement;
    private String payer_neighborhood;
    private String payer_city;
    private String payer_state;
    private String payer_phone_area;
    private String payer_phone;
    /**
     * payer_cpf and payer_tax_id are separate keys; nothing here copies one into the other, so a
     * payload may fill either, both or neither.
     */
    private String payer_cpf;
    private String payer_tax_id;
    private String payer_email;
    private String payer_country;
    /**
     * The receiver fields mirror the payer's but add receiver_address_reference and
     * receiver_additional_info and have no cpf, tax id or country, so copying payer data to the
     * receiver needs care with those.
     */
    private String receiver_name;
    private String receiver_lastname;
    private String receiver_email;
    private String receiver_address;
    private String receiver_address_number;
    private String receiver_zipcode;
    private String receiver_address_complement;
    private String receiver_address_reference;
    private String receiver_neighborhood;
    private String receiver_city;
    private String receiver_state;
    private String receiver_additional_info;
    private String receiver_phone_area;
    private String receiver_phone;
    /**
     * The five amounts are primitive doubles: an absent key leaves 0.0, and with Jackson's default
     * settings a JSON null does too, so absent and zero cannot be told apart. They are binary
     * doubles, so 19.9 is held as the nearest double rather than exactly; round to cents before
     * comparing or adding them.
     */
    private double shipping;
    private double discount;
    private double subtotal;
    private double total;
    private double total_paid;
    /**
     * external, original_id and id are three independent strings; none is derived from another in
     * this class.
     */
    private String external;
    private String original_id;
    private String sale_intermediary;
    private String payment_intermediary;
    private String intermediary_seller_id;
    /**
     * channel and channel_account are plain text; no list of allowed values is applied here.
     */
    private String channel;
    private String channel_account;
    private String currency;
    /**
     * Primitive boolean, so an absent key reads as false and the value is always written, even
     * when the payload never sent it.
     */
    private boolean auto_reserve;
    private String user_id;
    private String created;
    private String created_by;
    /**
     * Same as auto_reserve: absent means false, and the key is always present in written JSON.
     */
    private boolean ack;
    private String modified;
    private String modified_by;
    /**
     * Primitive long, so a missing key leaves 0 and 0 is written back out; the value is stored as
     * sent, with no conversion to a date.
     */
    private long timestamp;
    private String discount_description;
    private String id;
    private String approved_date;
    private String expected_send_date;
    private String sub_status;
    /**
     * invoicing_accepted and invoicing_accepted_date are set independently; nothing here keeps the
     * flag and the date consistent.
     */
    private boolean invoicing_accepted;
    private String invoicing_accepted_date;

    /**
     * Accessors read and write the fields directly with no copying or checks, and Jackson takes
     * its key names straight from these method names.
     */
    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this order.
     */
    public List<OtherIds> getOther_ids() {
        return other_ids;
    }

    /**
     * Stores the caller's list reference as given; passing null clears it, and NON_NULL then omits
     * other_ids from output.
     */
    public void setOther_ids(List<OtherIds> other_ids) {
        this.other_ids = other_ids;
    }

    public List<Object> getStatus_history() {
        return status_history;
    }

    public void setStatus_history(List<Object> status_history) {
        this.status_history = status_history;
    }

    public List<Object> getSubstatus_history() {
        return substatus_history;
    }

    public void setSubstatus_history(List<Object> substatus_history) {
        this.substatus_history = substatus_history;
    }

    public List<Object> getLog_history() {
        return log_history;
    }

    public void setLog_history(List<Object> log_history) {
        this.log_history = log_history;
    }

    public List<Object> getLog_permanent() {
        return log_permanent;
    }

    public void setLog_permanent(List<Object> log_permanent) {
        this.log_permanent = log_permanent;
    }

    public List<Payments> getPayments() {
        return payments;
    }

    public void setPayments(List<Payments> payments) {
        this.payments = payments;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public List<Shipments> getShipments() {
        return shipments;
    }

    public void setShipments(List<Shipments> shipments) {
        this.shipments = shipments;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpected_delivery_date() {
        return expected_delivery_date;
    }

    public void setExpected_delivery_date(String expected_delivery_date) {
        this.expected_delivery_date = expected_delivery_date;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getPayer_name() {
        return payer_name;
    }

    public void setPayer_name(String payer_name) {
        this.payer_name = payer_name;
    }

    public String getPayer_lastname() {
        return payer_lastname;
    }

    public void setPayer_lastname(String payer_lastname) {
        this.payer_lastname = payer_lastname;
    }

    public String getPayer_address() {
        return payer_address;
    }

    public void setPayer_address(String payer_address) {
        this.payer_address = payer_address;
    }

    public String getPayer_address_number() {
        return payer_address_number;
    }

    public void setPayer_address_number(String payer_address_number) {
        this.payer_address_number = payer_address_number;
    }

    public String getPayer_zipcode() {
        return payer_zipcode;
    }

    public void setPayer_zipcode(String payer_zipcode) {
        this.payer_zipcode = payer_zipcode;
    }

    public String getPayer_address_complement() {
        return payer_address_complement;
    }

    public void setPayer_address_complement(String payer_address_complement) {
        this.payer_address_complement = payer_address_complement;
    }

    public String getPayer_neighborhood() {
        return payer_neighborhood;
    }

    public void setPayer_neighborhood(String payer_neighborhood) {
        this.payer_neighborhood = payer_neighborhood;
    }

    public String getPayer_city() {
        return payer_city;
    }

    public void setPayer_city(String payer_city) {
        this.payer_city = payer_city;
    }

    public String getPayer_state() {
        return payer_state;
    }

    public void setPayer_state(String payer_state) {
        this.payer_state = payer_state;
    }

    public String getPayer_phone_area() {
        return payer_phone_area;
    }

    public void setPayer_phone_area(String payer_phone_area) {
        this.payer_phone_area = payer_phone_area;
    }

    public String getPayer_phone() {
        return payer_phone;
    }

    public void setPayer_phone(String payer_phone) {
        this.payer_phone = payer_phone;
    }

    public String getPayer_cpf() {
        return payer_cpf;
    }

    public void setPayer_cpf(String payer_cpf) {
        this.payer_cpf = payer_cpf;
    }

    public String getPayer_tax_id() {
        return payer_tax_id;
    }

    public void setPayer_tax_id(String payer_tax_id) {
        this.payer_tax_id = payer_tax_id;
    }

    public String getPayer_email() {
        return payer_email;
    }

    public void setPayer_email(String payer_email) {
        this.payer_email = payer_email;
    }

    public String getPayer_country() {
        return payer_country;
    }

    public void setPayer_country(String payer_country) {
        this.payer_country = payer_country;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_lastname() {
        return receiver_lastname;
    }

    public void setReceiver_lastname(String receiver_lastname) {
        this.receiver_lastname = receiver_lastname;
    }

    public String getReceiver_email() {
        return receiver_email;
    }

    public void setReceiver_email(String receiver_email) {
        this.receiver_email = receiver_email;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getReceiver_address_number() {
        return receiver_address_number;
    }

    public void setReceiver_address_number(String receiver_address_number) {
        this.receiver_address_number = receiver_address_number;
    }

    public String getReceiver_zipcode() {
        return receiver_zipcode;
    }

    public void setReceiver_zipcode(String receiver_zipcode) {
        this.receiver_zipcode = receiver_zipcode;
    }

    public String getReceiver_address_complement() {
        return receiver_address_complement;
    }

    public void setReceiver_address_complement(String receiver_address_complement) {
        this.receiver_address_complement = receiver_address_complement;
    }

    public String getReceiver_address_reference() {
        return receiver_address_reference;
    }

    public void setReceiver_address_reference(String receiver_address_reference) {
        this.receiver_address_reference = receiver_address_reference;
    }

    public String getReceiver_neighborhood() {
        return receiver_neighborhood;
    }

    public void setReceiver_neighborhood(String receiver_neighborhood) {
        this.receiver_neighborhood = receiver_neighborhood;
    }

    public String getReceiver_city() {
        return receiver_city;
    }

    public void setReceiver_city(String receiver_city) {
        this.receiver_city = receiver_city;
    }

    public String getReceiver_state() {
        return receiver_state;
    }

    public void setReceiver_state(String receiver_state) {
        this.receiver_state = receiver_state;
    }

    public String getReceiver_additional_info() {
        return receiver_additional_info;
    }

    public void setReceiver_additional_info(String receiver_additional_info) {
        this.receiver_additional_info = receiver_additional_info;
    }

    public String getReceiver_phone_area() {
        return receiver_phone_area;
    }

    public void setReceiver_phone_area(String receiver_phone_area) {
        this.receiver_phone_area = receiver_phone_area;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    /**
     * Returns 0.0 when the payload had no shipping key, the same as an explicit zero.
     */
    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal_paid() {
        return total_paid;
    }

    /**
     * Setting any amount changes only that field; total, subtotal, shipping and discount are not
     * recalculated from one another.
     */
    public void setTotal_paid(double total_paid) {
        this.total_paid = total_paid;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public String getSale_intermediary() {
        return sale_intermediary;
    }

    public void setSale_intermediary(String sale_intermediary) {
        this.sale_intermediary = sale_intermediary;
    }

    public String getPayment_intermediary() {
        return payment_intermediary;
    }

    public void setPayment_intermediary(String payment_intermediary) {
        this.payment_intermediary = payment_intermediary;
    }

    public String getIntermediary_seller_id() {
        return intermediary_seller_id;
    }

    public void setIntermediary_seller_id(String intermediary_seller_id) {
        this.intermediary_seller_id = intermediary_seller_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel_account() {
        return channel_account;
    }

    public void setChannel_account(String channel_account) {
        this.channel_account = channel_account;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The is prefix is stripped for booleans, giving the key auto_reserve; renaming the method to
     * getAuto_reserve keeps that key, but any other name changes it.
     */
    public boolean isAuto_reserve() {
        return auto_reserve;
    }

    public void setAuto_reserve(boolean auto_reserve) {
        this.auto_reserve = auto_reserve;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    /**
     * isAck gives the key ack on output, and setAck receives it on input.
     */
    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getModified_by() {
        return modified_by;
    }

    public void setModified_by(String modified_by) {
        this.modified_by = modified_by;
    }

    /**
     * Returns 0 when the payload had no timestamp key.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDiscount_description() {
        return discount_description;
    }

    public void setDiscount_description(String discount_description) {
        this.discount_description = discount_description;
    }

    /**
     * getId and setId map the JSON key id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApproved_date() {
        return approved_date;
    }

    public void setApproved_date(String approved_date) {
        this.approved_date = approved_date;
    }

    public String getExpected_send_date() {
        return expected_send_date;
    }

    public void setExpected_send_date(String expected_send_date) {
        this.expected_send_date = expected_send_date;
    }

    public String getSub_status() {
        return sub_status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    /**
     * isInvoicing_accepted maps to invoicing_accepted; false covers both an explicit false and a
     * missing key.
     */
    public boolean isInvoicing_accepted() {
        return invoicing_accepted;
    }

    public void setInvoicing_accepted(boolean invoicing_accepted) {
        this.invoicing_accepted = invoicing_accepted;
    }

    public String getInvoicing_accepted_date() {
        return invoicing_accepted_date;
    }

    /**
     * Stores the text as given; no format is checked and the flag is not changed.
     */
    public void setInvoicing_accepted_date(String invoicing_accepted_date) {
        this.invoicing_accepted_date = invoicing_accepted_date;
    }

}
