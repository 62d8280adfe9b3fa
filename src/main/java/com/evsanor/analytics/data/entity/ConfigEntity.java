/*
 * Carries a currency setting read from JSON: the "currency" object becomes the nested Currency
 * holder, which keeps its "type" and "symbol" strings.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ConfigEntity {

    @JSONField(name = "currency")
    public Currency currency;

    @Keep
    public class Currency {

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "symbol")
        public String symbol;
    }
}
