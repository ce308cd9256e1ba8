/*
 * Jackson-mapped pickup data made of an amount, a day count, the person collecting, an address and
 * a type. Unknown JSON properties are skipped when reading. When writing, personToPickup, address
 * and type are left out if they are null, while amount and daysToPickup are written even when
 * null. Every accessor reads or replaces one field with no checks.
 */
package br.com.belrelia.integracaolinxio.model;

import br.com.belrelia.integracaolinxio.enums.TipoPickup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Modelo do Pickup.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pickup {

    /** Amount. */
    private Double amount;

    /** Days To Pickup. */
    private Integer daysToPickup;

    /** Person To Pickup.  */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private PersonToPickup personToPickup;

    /** Address . */
	@JsonInclude(JsonInclude.Include.NON_NULL)
    private EnderecoEntrega address;

    /** Type. */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private TipoPickup type;

    /**
     * Get Amount.
     * @return amount
     */
    public Double getAmount() {
		// Boxed Double, so this returns null until a value is set or read from JSON.
		return amount;
	}

    /**
     * Set Amount.
     * @param amount
     *            the amount to set
     */
	public void setAmount(Double amount) {
		this.amount = amount;
	}

    /**
     * Get Days To Pickup.
     * @return daysToPickup
     */
	public Integer getDaysToPickup() {
		// Boxed Integer; null when the JSON had no such property, since nothing supplies a
		// default.
		return daysToPickup;
	}

    /**
     * Set Days To Pickup.
     * @param daysToPickup
     *            the daysToPickup to set
     */
	public void setDaysToPickup(Integer daysToPickup) {
		this.daysToPickup = daysToPickup;
	}

    /**
     * Get Person To Pickup.
     * @return personToPickup
     */
	public PersonToPickup getPersonToPickup() {
		// A null value here drops the property from serialized output because of the NON_NULL rule
		// on the field.
		return personToPickup;
	}

    /**
     * Set Person To Pickup.
     * @param personToPickup
     *            the personToPickup to set
     */
	public void setPersonToPickup(PersonToPickup personToPickup) {
		this.personToPickup = personToPickup;
	}

    /**
     * Get Address.
     * @return address
     */
	public EnderecoEntrega getAddress() {
		return address;
	}

    /**
     * Set Address.
     * @param address
     *            the address to set
     */
	public void setAddress(EnderecoEntrega address) {
		this.address = address;
	}

    /**
     * Get Type.
     * @return type
     */
	public TipoPickup getType() {
		// Jackson maps this field to the TipoPickup constants, and a null type is omitted on
		// output.
		return type;
	}

    /**
     * Set Type.
     * @param type
     *            the type to set
     */
	public void setType(TipoPickup type) {
		this.type = type;
	}

   
}
