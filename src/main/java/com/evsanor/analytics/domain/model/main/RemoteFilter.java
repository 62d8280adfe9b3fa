/*
 * Converts between local Filter lists and a named filter set made of FilterItems. toFilters
 * rebuilds one Filter per item in order, and saved builds the set from Filters with save set to
 * true. Values travel as one comma-joined string: a list [a, b] goes out as "a,b," and splits back
 * into [a, b].
 */
package com.evsanor.analytics.domain.model.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteFilter implements Serializable{
    public String id;
    public String name;
    public boolean save;
    public List<FilterItem> data;


    public List<Filter> toFilters(){
        List<Filter> filters = new ArrayList<>();
        for(FilterItem item:data){
            filters.add(item.transToFilter());
        }
        return filters;
    }

    /**
     * The saved filter set of the filters under the name and id (null for a new one).
     */
    public static RemoteFilter saved(String id, String name, List<Filter> filters) {
        RemoteFilter remote = new RemoteFilter();
        remote.id = id;
        remote.name = name;
        remote.save = true;
        remote.data = new ArrayList<>();
        for (Filter filter : filters) {
            FilterItem item = new FilterItem();
            item.setFilter(filter);
            remote.data.add(item);
        }
        return remote;
    }

    public static class FilterItem implements Serializable {
        public String fieldId;
        public String value;
        public String type;
        public String logicType;
        public String key;
        public String logic;

        public Filter transToFilter() {
            Filter filter = new Filter();
            filter.id = this.fieldId;
            filter.operator = this.logic;
            filter.title = this.type;
            // String.split drops trailing empty strings, so the trailing comma that dataToValue
            // writes adds no extra entry.
            filter.data = Arrays.asList(value.split(","));
            return filter;
        }

        public void setFilter(Filter filter) {
            this.fieldId = filter.id;
            // key and value receive the same joined string.
            this.key = dataToValue(filter.data);
            this.value = dataToValue(filter.data);
            this.type = filter.title;
            this.logic = filter.operator;
            // filter.id must not be null here; the check is a substring match, so pay anywhere in
            // the id gives select.
            if (filter.id.contains("pay")) {
                logicType = "select";
            }else {
                logicType = "radio";
            }
        }

        // Joins the values, each followed by a comma
        private String dataToValue(List<String> data){
            StringBuilder value = new StringBuilder();
            for(String v:data){
                value.append(v).append(",");
            }
            return value.toString();
        }
    }


}
