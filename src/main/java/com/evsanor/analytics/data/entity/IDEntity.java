/*
 * Wraps a nullable Long id that is written under the JSON key "id"; setId can replace it after
 * construction.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class IDEntity {

    @JSONField(name = "id")
    public Long id;

    public IDEntity(Long id) {
        this.id = id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
