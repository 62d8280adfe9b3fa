/*
 * Lets fastjson fill a Project domain object directly, with each annotated setter writing one
 * inherited field. Several keys do not match the field names: "project" goes to name, "roleId" to
 * role, "currency_type" to currencyType, and "online_opened" to onlineOpened. The keys "createdAt"
 * and "releasedAt" go to long fields. Because setter names differ from the keys, only the
 * annotations decide the mapping, so renaming a key changes what gets parsed.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.Project;

@Keep
public class ProjectEntity extends Project {

    /**
     * id and orgId are read as strings here, while the debug update entities hold them as ints.
     */
    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "orgId")
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @JSONField(name = "project")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "logo")
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @JSONField(name = "currency_type")
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    @JSONField(name = "roleId")
    public void setRoleId(int role) {
        this.role = role;
    }

    @JSONField(name = "createdAt")
    public void setCreatedTime(long createdTime) {
        this.createdAt = createdTime;
    }

    @JSONField(name = "releasedAt")
    public void setReleaseTime(long releaseTime) {
        this.releasedAt = releaseTime;
    }

    @JSONField(name = "online_opened")
    public void setOnlineOpened(int onlineOpened) {
        this.onlineOpened = onlineOpened;
    }

    @JSONField(name = "sticky")
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    @JSONField(name = "timezone")
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * debug is an int here, while GameUpdateInfoEntity reads the same key as a boolean.
     */
    @JSONField(name = "debug")
    public void setDebug(int debug) {
        this.debug = debug;
    }
}
