/*
 * Refund amounts split into freight, gift package, items and total, plus a type, per-item status
 * list and transactions. Values are boxed Doubles and stay null until set. The convenience
 * constructor fills three of them, and the others get no defaults.
 */
package br.com.belrelia.integracaolinxio.model;

import java.util.List;

/**
 * Modelo do Refund.
 *
 */
public class Refund {

    /** Freight Refund Value. */
    private Double freightRefundValue;

    /** Gift Package Refund Value.  */
    private Double giftPackageRefundValue;

    /** Items Refund Value. */
    private Double itemsRefundValue;

    /** Refund Item Status. */
    private List<RefundItemStatus> refundItemStatus;

    /** Type. */
    private String refundType;

    /** Value. */
    private Double refundValue;

    private List<RefundTransaction> transactions;

    /**
     * Leaves every field null, including both lists.
     */
    public Refund() {
    }

    /**
     * Sets freight, items and total only; giftPackageRefundValue, refundType and both lists stay
     * null. The total is taken as given, not summed, so new Refund(10.0, 40.0, 60.0) stores 60.0.
     */
    public Refund(Double freightRefundValue, Double itemsRefundValue, Double refundValue) {
        this.freightRefundValue = freightRefundValue;
        this.itemsRefundValue = itemsRefundValue;
        this.refundValue = refundValue;
    }

    /**
     * Get Freight Refund Value.
     * @return freightRefundValue
     */
    public Double getFreightRefundValue() {
        // Returns null when neither constructor argument nor setter supplied it.
        return freightRefundValue;
    }

    /**
     * Set Freight Refund Value.
     * @param freightRefundValue
     *            the freightRefundValue to set
     */
    public void setFreightRefundValue(Double freightRefundValue) {
        this.freightRefundValue = freightRefundValue;
    }

    /**
     * Get Gift Package Refund Value.
     * @return giftPackageRefundValue
     */
    public Double getGiftPackageRefundValue() {
        // Never set by either constructor, so null until the setter is called.
        return giftPackageRefundValue;
    }

    /**
     * Set Gift Package Refund Value.
     * @param giftPackageRefundValue
     *            the giftPackageRefundValue to set
     */
    public void setGiftPackageRefundValue(Double giftPackageRefundValue) {
        this.giftPackageRefundValue = giftPackageRefundValue;
    }

    /**
     * Get Items Refund Value.
     * @return itemsRefundValue
     */
    public Double getItemsRefundValue() {
        return itemsRefundValue;
    }

    /**
     * Set Items Refund Value.
     * @param itemsRefundValue
     *            the itemsRefundValue to set
     */
    public void setItemsRefundValue(Double itemsRefundValue) {
        this.itemsRefundValue = itemsRefundValue;
    }

    /**
     * Get Type.
     * @return refundType
     */
    public String getRefundType() {
        // Free-form string; no set of allowed values is enforced here.
        return refundType;
    }

    /**
     * Set Type.
     * @param refundType
     *            the refundType to set
     */
    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    /**
     * Get Value.
     * @return refundValue
     */
    public Double getRefundValue() {
        // Double arithmetic on these values can carry binary rounding error, for example 0.1 + 0.2
        // does not equal 0.3 exactly.
        return refundValue;
    }

    /**
     * Set Value.
     * @param refundValue
     *            the refundValue to set
     */
    public void setRefundValue(Double refundValue) {
        this.refundValue = refundValue;
    }


}
