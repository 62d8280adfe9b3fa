/*
 * Wire form of a Filter that sends one value instead of an array; ParamsEntity uses it for every
 * operator other than "=".
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.Filter;

@Keep
public class FilterScaleEntity extends BaseFilterEntity {
    @JSONField(name = "k")
    public final String key;
    @JSONField(name = "l")
    public final String operator;
    @JSONField(name = "v")
    public final String value;

    public FilterScaleEntity(Filter filter) {
        this.key = filter.id;
        this.operator = filter.operator;
        // Null or empty data yields null; otherwise only the last element is kept, so data ["10",
        // "20"] sends "20".
        if (filter.data == null || filter.data.size() == 0) {
            this.value = null;
        } else {
            this.value = filter.data.get(filter.data.size() - 1);
        }
    }
}
