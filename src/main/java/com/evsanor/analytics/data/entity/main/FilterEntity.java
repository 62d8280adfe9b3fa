/*
 * Wire form of a domain Filter that keeps all of its values: id goes to "k", operator to "l", and
 * the data list is copied into a String array under "v".
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.Filter;

@Keep
public class FilterEntity extends BaseFilterEntity {
    @JSONField(name = "k")
    public final String key;
    @JSONField(name = "l")
    public final String operator;
    @JSONField(name = "v")
    public final String[] value;

    public FilterEntity(Filter filter) {
        this.key = filter.id;
        this.operator = filter.operator;
        // A null data list gives a null value array, while an empty list gives an empty array.
        if (filter.data != null) {
            this.value = new String[filter.data.size()];
            filter.data.toArray(this.value);
        } else {
            this.value = null;
        }
    }
}
