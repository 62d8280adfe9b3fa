/*
 * Value object whose constructor sets id, orgId, project and logo in one call; each field's
 * annotation fixes the JSON key it is written or read under.
 */
package com.evsanor.analytics.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class DebugUpdateAvatarEntity {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "orgId")
    public int orgId;

    @JSONField(name = "project")
    public String project;

    @JSONField(name = "logo")
    public String logo;

    public DebugUpdateAvatarEntity(int id, int orgId, String project, String logo) {
        this.id = id;
        this.orgId = orgId;
        this.project = project;
        this.logo = logo;
    }
}
