/*
 * Fills a User from JSON, mapping "logo" to avatar and the other keys to the fields of the same
 * name. toUser then hands back this same object as a User after defaulting its currency.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.User;

@Keep
public class UserEntity extends User {

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JSONField(name = "logo")
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @JSONField(name = "currency")
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public User toUser() {
        // A missing currency becomes "CNY". The entity itself is changed, so later reads of the
        // object see the default, and repeated calls have no further effect.
        if (currency == null) {
            currency = "CNY";
        }
        return this;
    }

}
