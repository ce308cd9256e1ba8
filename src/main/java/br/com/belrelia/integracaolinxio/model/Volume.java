/*
 * Shipping volume holding five DimensionUnit measurements, an item list, a total quantity and a
 * free-form type. The item list starts empty, while all other fields start null. Each accessor
 * reads or replaces one field with no checks.
 */
package br.com.belrelia.integracaolinxio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo do Volume.
 *
 */
public class Volume {

    /** Height. */
    private DimensionUnit height;

    /** Items. */
    private List<VolumeItem> items = new ArrayList<VolumeItem>();

    /** Length. */
    private DimensionUnit length;

    /** Total Quantity. */
    private Integer totalQuantity;

    /** Volume. */
    private DimensionUnit volume;

    /** Weight. */
    private DimensionUnit weight;

    /** Width. */
    private DimensionUnit width;

    /** Type. */
    private String type;

    /**
     * Get Type.
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Set Type.
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get Height.
     * @return height
     */
	public DimensionUnit getHeight() {
		return height;
	}

    /**
     * Set Height.
     * @param height
     *            the height to set
     */
	public void setHeight(DimensionUnit height) {
		this.height = height;
	}

    /**
     * Get Items.
     * @return items
     */
	public List<VolumeItem> getItems() {
		// Returns the live list, so adding to it changes this volume, and after setItems(null) it
		// returns null.
		return items;
	}

    /**
     * Set Items.
     * @param items
     *            the items to set
     */
	public void setItems(List<VolumeItem> items) {
		// Keeps the given list object itself, so later changes by the caller also show up here.
		this.items = items;
	}

    /**
     * Get Length.
     * @return length
     */
	public DimensionUnit getLength() {
		return length;
	}

    /**
     * Set Length.
     * @param length
     *            the length to set
     */
	public void setLength(DimensionUnit length) {
		this.length = length;
	}

    /**
     * Get Total Quantity.
     * @return totalQuantity
     */
	public Integer getTotalQuantity() {
		// Not computed from items; a volume with two items still reads null until this is set.
		return totalQuantity;
	}

    /**
     * Set Total Quantity.
     * @param totalQuantity
     *            the totalQuantity to set
     */
	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

    /**
     * Get Volume.
     * @return volume
     */
	public DimensionUnit getVolume() {
		// A separate measurement from height, length and width; it is not derived from them.
		return volume;
	}

    /**
     * Set Volume.
     * @param volume
     *            the volume to set
     */
	public void setVolume(DimensionUnit volume) {
		this.volume = volume;
	}

    /**
     * Get Weight.
     * @return weight
     */
	public DimensionUnit getWeight() {
		return weight;
	}

    /**
     * Set Weight.
     * @param weight
     *            the weight to set
     */
	public void setWeight(DimensionUnit weight) {
		this.weight = weight;
	}

    /**
     * Get Width.
     * @return width
     */
	public DimensionUnit getWidth() {
		return width;
	}

    /**
     * Set Width.
     * @param width
     *            the width to set
     */
	public void setWidth(DimensionUnit width) {
		this.width = width;
	}
   
}
