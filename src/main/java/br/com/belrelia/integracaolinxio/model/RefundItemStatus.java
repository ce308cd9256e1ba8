/*
 * Per-SKU refund counts: accepted, collected, not accepted and restricted, plus the SKU id. The
 * counts are primitive ints, so an unset count reads as 0 rather than null, and the setters accept
 * any value, negatives included. The four counts are kept independent: nothing checks that they
 * add up to anything or relate to each other.
 */
package br.com.belrelia.integracaolinxio.model;

/**
 * Modelo do RefundItemStatus.
 *
 */
public class RefundItemStatus {

    /** Refund Accepted Quantity. */
    private int refundAcceptedQuantity;

    /** Refund Collected Quantity .  */
    private int refundCollectedQuantity;

    /** Refund Not Accepted Quantity. */
    private int refundNotAcceptedQuantity;

    /** Refund Restricted Quantity. */
    private int refundRestrictedQuantity;

    /** SkuId. */
    private String skuId;

    /**
     * Get Refund Accepted Quantity.
     * @return refundAcceptedQuantity
     */
    public int getRefundAcceptedQuantity() {
        // Reads 0 when never set, which cannot be told apart from an explicit zero.
        return refundAcceptedQuantity;
    }

    /**
     * Set Refund Accepted Quantity.
     * @param refundAcceptedQuantity
     */
    public void setRefundAcceptedQuantity(int refundAcceptedQuantity) {
        // No bounds check; a negative value is stored as is.
        this.refundAcceptedQuantity = refundAcceptedQuantity;
    }

    /**
     * Get Refund Collected Quantity.
     * @return refundCollectedQuantity
     */
    public int getRefundCollectedQuantity() {
        return refundCollectedQuantity;
    }

    /**
     * Set Refund Collected Quantity.
     * @param refundCollectedQuantity
     */
    public void setRefundCollectedQuantity(int refundCollectedQuantity) {
        // Independent of the accepted count; setting accepted 2 and collected 5 is allowed.
        this.refundCollectedQuantity = refundCollectedQuantity;
    }

    /**
     * Get Refund Not Accepted Quantity.
     * @return refundNotAcceptedQuantity
     */
    public int getRefundNotAcceptedQuantity() {
        return refundNotAcceptedQuantity;
    }

    /**
     * Set Refund Not Accepted Quantity.
     * @param refundNotAcceptedQuantity
     */
    public void setRefundNotAcceptedQuantity(int refundNotAcceptedQuantity) {
        // Not derived from the other counts; callers must set it themselves.
        this.refundNotAcceptedQuantity = refundNotAcceptedQuantity;
    }

    /**
     * Get Refund Restricted Quantity.
     * @return refundRestrictedQuantity
     */
    public int getRefundRestrictedQuantity() {
        return refundRestrictedQuantity;
    }

    /**
     * Set Refund Restricted Quantity.
     * @param refundRestrictedQuantity
     */
    public void setRefundRestrictedQuantity(int refundRestrictedQuantity) {
        // Stored as given, with no checks.
        this.refundRestrictedQuantity = refundRestrictedQuantity;
    }

    /**
     * Get Sku Id.
     * @return skuId
     */
    public String getSkuId() {
        // The only nullable field here; null until set.
        return skuId;
    }

    /**
     * Set Sku Id.
     * @param skuId
     */
    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
