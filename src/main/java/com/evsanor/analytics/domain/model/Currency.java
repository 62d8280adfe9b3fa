/*
 * Mutable record of one currency: code, name, symbol, selection flag, section, favourite flag and
 * country image id, each public and preset to an empty or false or -1 value.
 */
package com.evsanor.analytics.domain.model;

public class Currency {
    public String currency = "";
    public String name = "";
    public String symbol = "";
    public boolean selected = false;
    public String section = "";
    public boolean isFavourite = false;
    public int countryImageId = -1;

    /**
     * The shorter constructor leaves isFavourite false and countryImageId -1, so only the
     * seven-argument form sets those two.
     */
    public Currency(String currency, String name, String symbol, boolean selected, String section) {
        this.currency = currency;
        this.name = name;
        this.symbol = symbol;
        this.selected = selected;
        this.section = section;
    }

    public Currency(String currency, String name, String symbol, boolean selected, String section, boolean isFavourite, int countryImageId) {
        this.currency = currency;
        this.name = name;
        this.symbol = symbol;
        this.selected = selected;
        this.section = section;
        this.isFavourite = isFavourite;
        this.countryImageId = countryImageId;
    }
}
