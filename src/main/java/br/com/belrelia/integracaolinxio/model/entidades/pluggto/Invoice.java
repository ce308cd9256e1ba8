/*
 * Jackson binding for one invoice record, mapping the payload's snake_case keys onto camelCase
 * Java properties. Each property carries the same @JsonProperty name on its getter, used when
 * writing JSON, and on its setter, used when reading, so both directions share one key. There is
 * no logic. Jackson builds the object with the implicit no-argument constructor, calls a setter
 * for each key present and leaves every other field null. Result holds one instance under its
 * Invoice key.
 */
package br.com.belrelia.integracaolinxio.model.entidades.pluggto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Invoice {
    /**
     * Each element of the files array is bound to the File type of this package, since no import
     * names another; an absent key leaves null rather than an empty list, so check for null before
     * iterating.
     */
    private List<File> files;
    /**
     * Declared as List<Object>, so Jackson binds each entry to its generic form: a JSON object
     * becomes a Map, an array a List, and scalars a String, Number or Boolean; nothing checks
     * their shape, so readers must cast by key.
     */
    private List<Object> logHistory;
    private String userID;
    /**
     * Kept as String, so the number and series text stays exactly as received; nothing parses or
     * checks it here.
     */
    private String number;
    private String nfeSerie;
    private String xmlVersion;
    private String appOrigin;
    private String appSubOrigin;
    private String referenceOrder;
    private String nfeType;
    private String nfeKey;
    /**
     * Every date field is a raw String with no parsing or time zone handling, so comparing two of
     * them compares characters, which matches time order only if the payload's format sorts that
     * way.
     */
    private String nfeDate;
    private String nfeCreationDate;
    private String nfeProtocol;
    private String nfeReceipt;
    private String nfeReceiptDate;
    private String nfeAuthorizationDate;
    private String nfeStatus;
    private String modified;
    private String modifiedBy;
    private String created;
    private String createdBy;
    /**
     * The five cancellation fields are set only when their keys appear in the payload and
     * otherwise stay null; nothing here checks them against nfeStatus.
     */
    private String nfeCancellationErrorCode;
    private String nfeCancellationErrorDescription;
    private String nfeCancellationReason;
    private String nfeCancellationDate;
    private String nfeCancellationProtocol;
    /**
     * Typed as Object, so this field and nfeCorrectionLetterProtocol accept null, text, a number
     * or a nested object as sent; callers must check the runtime type before casting.
     */
    private Object groupID;
    private Object nfeCorrectionLetterProtocol;
    private String id;

    @JsonProperty("files")
    public List<File> getFiles() { return files; }
    @JsonProperty("files")
    public void setFiles(List<File> value) { this.files = value; }

    @JsonProperty("log_history")
    public List<Object> getLogHistory() { return logHistory; }
    @JsonProperty("log_history")
    public void setLogHistory(List<Object> value) { this.logHistory = value; }

    @JsonProperty("user_id")
    public String getUserID() { return userID; }
    @JsonProperty("user_id")
    public void setUserID(String value) { this.userID = value; }

    @JsonProperty("number")
    public String getNumber() { return number; }
    @JsonProperty("number")
    public void setNumber(String value) { this.number = value; }

    @JsonProperty("nfe_serie")
    public String getNfeSerie() { return nfeSerie; }
    @JsonProperty("nfe_serie")
    public void setNfeSerie(String value) { this.nfeSerie = value; }

    /**
     * The explicit name matters here: the name Jackson would derive on its own from getXMLVersion
     * is not xml_version, so without the annotation this key would be missed on read and renamed
     * on write.
     */
    @JsonProperty("xml_version")
    public String getXMLVersion() { return xmlVersion; }
    @JsonProperty("xml_version")
    public void setXMLVersion(String value) { this.xmlVersion = value; }

    @JsonProperty("app_origin")
    public String getAppOrigin() { return appOrigin; }
    @JsonProperty("app_origin")
    public void setAppOrigin(String value) { this.appOrigin = value; }

    @JsonProperty("app_sub_origin")
    public String getAppSubOrigin() { return appSubOrigin; }
    @JsonProperty("app_sub_origin")
    public void setAppSubOrigin(String value) { this.appSubOrigin = value; }

    @JsonProperty("reference_order")
    public String getReferenceOrder() { return referenceOrder; }
    @JsonProperty("reference_order")
    public void setReferenceOrder(String value) { this.referenceOrder = value; }

    @JsonProperty("nfe_type")
    public String getNfeType() { return nfeType; }
    @JsonProperty("nfe_type")
    public void setNfeType(String value) { this.nfeType = value; }

    @JsonProperty("nfe_key")
    public String getNfeKey() { return nfeKey; }
    @JsonProperty("nfe_key")
    public void setNfeKey(String value) { this.nfeKey = value; }

    @JsonProperty("nfe_date")
    public String getNfeDate() { return nfeDate; }
    @JsonProperty("nfe_date")
    public void setNfeDate(String value) { this.nfeDate = value; }

    @JsonProperty("nfe_creation_date")
    public String getNfeCreationDate() { return nfeCreationDate; }
    @JsonProperty("nfe_creation_date")
    public void setNfeCreationDate(String value) { this.nfeCreationDate = value; }

    @JsonProperty("nfe_protocol")
    public String getNfeProtocol() { return nfeProtocol; }
    @JsonProperty("nfe_protocol")
    public void setNfeProtocol(String value) { this.nfeProtocol = value; }

    @JsonProperty("nfe_receipt")
    public String getNfeReceipt() { return nfeReceipt; }
    @JsonProperty("nfe_receipt")
    public void setNfeReceipt(String value) { this.nfeReceipt = value; }

    @JsonProperty("nfe_receipt_date")
    public String getNfeReceiptDate() { return nfeReceiptDate; }
    @JsonProperty("nfe_receipt_date")
    public void setNfeReceiptDate(String value) { this.nfeReceiptDate = value; }

    @JsonProperty("nfe_authorization_date")
    public String getNfeAuthorizationDate() { return nfeAuthorizationDate; }
    @JsonProperty("nfe_authorization_date")
    public void setNfeAuthorizationDate(String value) { this.nfeAuthorizationDate = value; }

    @JsonProperty("nfe_status")
    public String getNfeStatus() { return nfeStatus; }
    @JsonProperty("nfe_status")
    public void setNfeStatus(String value) { this.nfeStatus = value; }

    @JsonProperty("modified")
    public String getModified() { return modified; }
    @JsonProperty("modified")
    public void setModified(String value) { this.modified = value; }

    @JsonProperty("modified_by")
    public String getModifiedBy() { return modifiedBy; }
    @JsonProperty("modified_by")
    public void setModifiedBy(String value) { this.modifiedBy = value; }

    @JsonProperty("created")
    public String getCreated() { return created; }
    @JsonProperty("created")
    public void setCreated(String value) { this.created = value; }

    @JsonProperty("created_by")
    public String getCreatedBy() { return createdBy; }
    @JsonProperty("created_by")
    public void setCreatedBy(String value) { this.createdBy = value; }

    @JsonProperty("nfe_cancellation_error_code")
    public String getNfeCancellationErrorCode() { return nfeCancellationErrorCode; }
    @JsonProperty("nfe_cancellation_error_code")
    public void setNfeCancellationErrorCode(String value) { this.nfeCancellationErrorCode = value; }

    @JsonProperty("nfe_cancellation_error_description")
    public String getNfeCancellationErrorDescription() { return nfeCancellationErrorDescription; }
    @JsonProperty("nfe_cancellation_error_description")
    public void setNfeCancellationErrorDescription(String value) { this.nfeCancellationErrorDescription = value; }

    @JsonProperty("nfe_cancellation_reason")
    public String getNfeCancellationReason() { return nfeCancellationReason; }
    @JsonProperty("nfe_cancellation_reason")
    public void setNfeCancellationReason(String value) { this.nfeCancellationReason = value; }

    @JsonProperty("nfe_cancellation_date")
    public String getNfeCancellationDate() { return nfeCancellationDate; }
    @JsonProperty("nfe_cancellation_date")
    public void setNfeCancellationDate(String value) { this.nfeCancellationDate = value; }

    @JsonProperty("nfe_cancellation_protocol")
    public String getNfeCancellationProtocol() { return nfeCancellationProtocol; }
    @JsonProperty("nfe_cancellation_protocol")
    public void setNfeCancellationProtocol(String value) { this.nfeCancellationProtocol = value; }

    @JsonProperty("group_id")
    public Object getGroupID() { return groupID; }
    @JsonProperty("group_id")
    public void setGroupID(Object value) { this.groupID = value; }

    @JsonProperty("nfe_correction_letter_protocol")
    public Object getNfeCorrectionLetterProtocol() { return nfeCorrectionLetterProtocol; }
    @JsonProperty("nfe_correction_letter_protocol")
    public void setNfeCorrectionLetterProtocol(Object value) { this.nfeCorrectionLetterProtocol = value; }

    /**
     * Annotated id on both accessors, so the key does not depend on how Jackson would lowercase
     * the leading capitals of getID and setID.
     */
    @JsonProperty("id")
    public String getID() { return id; }
    @JsonProperty("id")
    public void setID(String value) { this.id = value; }
}
