/*
 * Declares an empty class with no fields or methods.
 */
package br.com.belrelia.integracaolinxio.model;

public class Financiamento {
}
