package com.evsanor.analytics.app.view.main.filter;

import com.evsanor.analytics.domain.model.Role;
import com.evsanor.analytics.domain.model.main.Filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the filter editor's pages share: the project, the role it is seen with, and the filter
 * chosen for each field (by field id).
 */
public class FilterChoice {

    public final String projectId;
    public final int role;
    private final Map<String, Filter> filters = new LinkedHashMap<>();

    public FilterChoice(String projectId, int role, List<Filter> defaultFilters) {
        this.projectId = projectId;
        this.role = role;
        set(defaultFilters);
    }

    /**
     * Replaces the whole choice, e.g. with a saved filter's; null clears it.
     */
    public void set(List<Filter> list) {
        filters.clear();
        if (list != null) {
            for (Filter filter : list) {
                put(filter);
            }
        }
    }

    public void put(Filter filter) {
        filters.put(filter.id, filter);
    }

    public Filter get(String id) {
        return filters.get(id);
    }

    /**
     * The fields with their chosen filter in their place, then the other chosen filters, less what
     * the role may not filter.
     */
    public List<Filter> rows(List<Filter> fields) {
        Map<String, Filter> rows = new LinkedHashMap<>();
        for (Filter field : fields) {
            rows.put(field.id, field);
        }
        rows.putAll(filters);
        return allowed(rows.values(), false);
    }

    /**
     * The chosen filters that have values and that the role may filter.
     */
    public ArrayList<Filter> chosen() {
        return allowed(filters.values(), true);
    }

    private ArrayList<Filter> allowed(Iterable<Filter> filters, boolean withValues) {
        ArrayList<Filter> allowed = new ArrayList<>();
        for (Filter filter : filters) {
            if (Role.filter(role, filter) && (!withValues || filter.data != null && !filter.data.isEmpty())) {
                allowed.add(filter);
            }
        }
        return allowed;
    }
}
