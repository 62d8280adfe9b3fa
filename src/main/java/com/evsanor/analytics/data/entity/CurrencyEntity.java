/*
 * Maps one JSON currency object by matching key names and converts it to the domain Currency.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.Currency;

/**
 * One currency of the backend's list; selected marks the user's own currency.
 */
@Keep
public class CurrencyEntity {

    @JSONField(name = "currency")
    public String currency;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "symbol")
    public String symbol;

    @JSONField(name = "section")
    public String section;

    @JSONField(name = "favourite")
    public boolean favourite;

    @JSONField(name = "selected")
    public boolean selected;

    public Currency toCurrency() {
        // The argument order differs from the field order, with selected before section and
        // favourite; the last argument is always -1.
        return new Currency(currency, name, symbol, selected, section, favourite, -1);
    }
}
