/*
 * Deserialization view of RemoteFilter that adds no state, only setters whose @JSONField names
 * tell fastjson which JSON keys fill the inherited data, name, save and id fields.
 * FilterItemEntity does the same for each item's logic, key, fieldId, value, logicType and type.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.util.List;

@Keep
public class RemoteFilterEntity extends RemoteFilter {
    @JSONField(name = "data")
    public void setData(List<FilterItem> data) {
        this.data = data;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "save")
    public void setSave(boolean save) {
        this.save = save;
    }

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing RemoteFilterEntity instance;
     * note that setData takes a list typed as FilterItem, not this subclass.
     */
    public class FilterItemEntity extends FilterItem {
        @JSONField(name = "logic")
        public void setLogic(String logic) {
            this.logic = logic;
        }

        @JSONField(name = "key")
        public void setKey(String key) {
            this.key = key;
        }

        @JSONField(name = "fieldId")
        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        @JSONField(name = "value")
        public void setValue(String value) {
            this.value = value;
        }

        @JSONField(name = "logicType")
        public void setLogicType(String logicType) {
            this.logicType = logicType;
        }

        @JSONField(name = "type")
        public void setType(String type) {
            this.type = type;
        }

    }
}
