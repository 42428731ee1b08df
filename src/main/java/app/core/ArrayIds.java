/*
 * Holds the resource id of the country array that GameManager2.getCountryName reads.
 */
package app.core;

public abstract class ArrayIds {

    public static final int arrayCountries;

    static {
        arrayCountries = 2130903040;
    }
}
