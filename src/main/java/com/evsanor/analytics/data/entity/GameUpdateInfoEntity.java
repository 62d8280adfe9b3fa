/*
 * Lets fastjson fill a GameUpdateInfo directly: each annotated setter maps one JSON key onto an
 * inherited field, so a parsed instance can be handed on as the domain model. The setter
 * annotations, not the method names, decide which key reaches which field. Here the key is
 * "currencyType" in camel case, while ProjectEntity reads "currency_type".
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.GameUpdateInfo;

@Keep
public class GameUpdateInfoEntity extends GameUpdateInfo {

    @JSONField(name = "id")
    public void setId(int id) {
        this.id = id;
    }

    @JSONField(name = "project")
    public void setProject(String project) {
        this.project = project;
    }

    @JSONField(name = "appid")
    public void setAppid(String appid) {
        this.appid = appid;
    }

    @JSONField(name = "logo")
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "accessable")
    public void setAccessable(int accessable) {
        this.accessable = accessable;
    }

    @JSONField(name = "timezone")
    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    /**
     * Reads debug as a boolean. ProjectEntity reads its "debug" key as an int, and
     * ProjectInfoEntity reads it as a Debug object.
     */
    @JSONField(name = "debug")
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @JSONField(name = "currencyType")
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    @JSONField(name = "roleId")
    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

}
