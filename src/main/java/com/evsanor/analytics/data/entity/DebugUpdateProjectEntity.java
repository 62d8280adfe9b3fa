/*
 * Value object whose constructor sets id, orgId and project in one call; each field is serialized
 * under the JSON key named in its annotation.
 */
package com.evsanor.analytics.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class DebugUpdateProjectEntity {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "orgId")
    public int orgId;

    @JSONField(name = "project")
    public String project;

    public DebugUpdateProjectEntity(int id, int orgId, String project) {
        this.id = id;
        this.orgId = orgId;
        this.project = project;
    }

}
