/*
 * Details of a payment: its type and the data of that type (card, deposit, transfer, gift card,
 * custom or PIX).
 */
package br.com.belrelia.integracaolinxio.model.entidades.importacao;

import br.com.belrelia.integracaolinxio.enums.TipoPagamento;
import br.com.belrelia.integracaolinxio.model.Emissora;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson maps one payment detail onto a type tag plus one nested object per payment kind, filling
 * only the members whose keys appear in the JSON. Nothing here ties type to the member that is
 * set: several members or none may be filled, so a reader picks the member that matches type and
 * must expect the others to be null. The nested classes are static so Jackson can build them
 * without an outer instance. Each repeats the annotations because Jackson reads them per class,
 * not from the enclosing one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DetalhePagamento {

    /**
     * Kept apart from the nested objects and not checked against them: a type with no matching
     * object, or an object under a different type, is stored as it comes.
     */
    private TipoPagamento type;
    /**
     * Credit and debit share the Cartao shape, so the member, not the object, tells which kind of
     * card was used.
     */
    private Cartao creditCard;
    private Cartao debitCard;
    private Deposito deposit;
    private Transferencia transfer;
    private ValePresente giftCard;
    private Personalizado custom;
    private Pix pix;

    /**
     * Credit or debit card data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Cartao {
        /**
         * Primitive, so a card with no installments key reads as 0 rather than null;
         * interestTotal, by contrast, stays null when absent.
         */
        private int installments;
        private String acquirer;
        private String authorizationNumber;
        private Emissora issuer;
        private String nsu;
        private String numberBin;
        /**
         * Boxed, unlike installments, so a missing value is null and is left out when written
         * back.
         */
        private Double interestTotal;

        public int getInstallments() { return installments; }
        public void setInstallments(int installments) { this.installments = installments; }
        public String getAcquirer() { return acquirer; }
        public void setAcquirer(String acquirer) { this.acquirer = acquirer; }
        public String getAuthorizationNumber() { return authorizationNumber; }
        public void setAuthorizationNumber(String authorizationNumber) { this.authorizationNumber = authorizationNumber; }
        public Emissora getIssuer() { return issuer; }
        public void setIssuer(Emissora issuer) { this.issuer = issuer; }
        public String getNsu() { return nsu; }
        public void setNsu(String nsu) { this.nsu = nsu; }
        public String getNumberBin() { return numberBin; }
        public void setNumberBin(String numberBin) { this.numberBin = numberBin; }
        public Double getInterestTotal() { return interestTotal; }
        public void setInterestTotal(Double interestTotal) { this.interestTotal = interestTotal; }
    }
    /**
     * Bank deposit data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Deposito {
        /**
         * Both kept as text, so the number keeps any leading zeros or separators the JSON carried.
         */
        private String acquirer;
        private String number;

        public String getAcquirer() { return acquirer; }
        public void setAcquirer(String acquirer) { this.acquirer = acquirer; }
        public String getNumber() { return number; }
        public void setNumber(String number) { this.number = number; }
    }
    /**
     * Bank transfer data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Transferencia {
        private String acquirer;
        /**
         * Bank code, agency and account are strings, so a bank code such as 001 is not shortened
         * to 1.
         */
        private String bankCode;
        private String agency;
        private String account;

        public String getAcquirer() { return acquirer; }
        public void setAcquirer(String acquirer) { this.acquirer = acquirer; }
        public String getBankCode() { return bankCode; }
        public void setBankCode(String bankCode) { this.bankCode = bankCode; }
        public String getAgency() { return agency; }
        public void setAgency(String agency) { this.agency = agency; }
        public String getAccount() { return account; }
        public void setAccount(String account) { this.account = account; }
    }
    /**
     * Gift card data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ValePresente {
        /**
         * The only property of a gift card here; an absent code stays null.
         */
        private String code;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
    }
    /**
     * Data of a payment of a custom kind.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Personalizado {
        private String name;
        /**
         * Boxed like the card's interestTotal, for a payment kind identified only by name.
         */
        private Double interestTotal;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Double getInterestTotal() { return interestTotal; }
        public void setInterestTotal(Double interestTotal) { this.interestTotal = interestTotal; }
    }
    /**
     * PIX data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Pix {
        private String acquirer;
        private String bankCode;
        /**
         * Text like the other fields of this kind; a missing transaction id is null rather than
         * empty.
         */
        private String transactionId;

        public String getAcquirer() { return acquirer; }
        public void setAcquirer(String acquirer) { this.acquirer = acquirer; }
        public String getBankCode() { return bankCode; }
        public void setBankCode(String bankCode) { this.bankCode = bankCode; }
        public String getTransactionId() { return transactionId; }
        public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    }

    public TipoPagamento getType() {
        return type;
    }

    public void setType(TipoPagamento type) {
        this.type = type;
    }

    /**
     * Returns only the credit-card object; JSON that carries only debitCard leaves this null.
     */
    public Cartao getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(Cartao creditCard) {
        this.creditCard = creditCard;
    }

    public Cartao getDebitCard() {
        return debitCard;
    }

    public void setDebitCard(Cartao debitCard) {
        this.debitCard = debitCard;
    }

    public Deposito getDeposit() {
        return deposit;
    }

    public void setDeposit(Deposito deposit) {
        this.deposit = deposit;
    }

    public Transferencia getTransfer() {
        return transfer;
    }

    public void setTransfer(Transferencia transfer) {
        this.transfer = transfer;
    }

    public ValePresente getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(ValePresente giftCard) {
        this.giftCard = giftCard;
    }

    public Personalizado getCustom() {
        return custom;
    }

    public void setCustom(Personalizado custom) {
        this.custom = custom;
    }

    /**
     * Null unless the JSON carried a pix object, whatever the value of type.
     */
    public Pix getPix() {
        return pix;
    }

    public void setPix(Pix pix) {
        this.pix = pix;
    }

}
