/*
 * Holds an announcement's id and message text, which fastjson fills through the setters annotated
 * with the JSON keys "id" and "message".
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class AnnounceEntity {

    public String id;

    public String message;

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

}
