package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.a.b;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.util.List;

/**
 * Binds the JSON keys to the inherited RemoteFilter fields through setters, so the parent stays
 * free of JSON annotations.
 */
@Keep
public class RemoteFilterEntity extends RemoteFilter {
    @b(b = "data")
    public void setData(List<FilterItem> data) {
        this.data = data;
    }

    @b(b = "name")
    public void setName(String name) {
        this.name = name;
    }

    @b(b = "save")
    public void setSave(boolean save) {
        this.save = save;
    }

    @b(b = "id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Inner class, so it needs an enclosing RemoteFilterEntity instance to be created.
     */
    public class FilterItemEntity extends FilterItem {
        @b(b = "logic")
        public void setLogic(String logic) {
            this.logic = logic;
        }

        @b(b = "key")
        public void setKey(String key) {
            this.key = key;
        }

        @b(b = "fieldId")
        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        /**
         * The JSON key "value" is stored in the inherited value field even though the setter is
         * named setName.
         */
        @b(b = "value")
        public void setName(String name) {
            this.value = name;
        }

        @b(b = "logicType")
        public void setLogicType(String logicType) {
            this.logicType = logicType;
        }

        @b(b = "type")
        public void setType(String type) {
            this.type = type;
        }

    }
}
