/*
 * Reads and writes a project's filter data on the backend through the shared RestClient. GET
 * requests with URL-encoded query parameters return one field's distinct values or the project's
 * saved filters, and a POST saves a filter. Each method only builds the request and maps the
 * reply; nothing is sent until the returned Observable is subscribed.
 */
package com.evsanor.analytics.data.repository;

import com.alibaba.fastjson.TypeReference;
import com.evsanor.analytics.data.entity.main.ModifyRemoteFilterEntity;
import com.evsanor.analytics.data.entity.main.RemoteFiltersEntity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * A project's filterable values and its saved filters on the backend.
 */
public class FilterRepository {

    private final RestClient client;

    @Inject
    public FilterRepository(RestClient client) {
        this.client = client;
    }

    /**
     * The values a field (a Dimension's name) takes in the project's data.
     */
    public Observable<List<String>> fieldValues(String projectId, String field) {
        // Both parameters go through encode, so a value with spaces or "&" cannot break the query
        // string. The anonymous TypeReference keeps the List<String> element type, which a plain
        // Class object cannot carry.
        return client.get("filter/values?pid=" + encode(projectId) + "&field=" + encode(field),
                new TypeReference<List<String>>() {
                }.getType());
    }

    public Observable<List<RemoteFilter>> remoteFilters(String projectId) {
        return client.<RemoteFiltersEntity>get("filters?pid=" + encode(projectId), RemoteFiltersEntity.class)
                .map(new Func1<RemoteFiltersEntity, List<RemoteFilter>>() {
                    @Override
                    public List<RemoteFilter> call(RemoteFiltersEntity entity) {
                        List<RemoteFilter> filters = new ArrayList<>();
                        // The backend sends each filter's id beside its query rather than inside
                        // it, so the id is copied into the query object before that object is
                        // returned. The list keeps the backend's order, and an empty reply gives
                        // an empty list.
                        for (RemoteFiltersEntity.RemoteFilterProxy proxy : entity.query) {
                            proxy.query.id = proxy.id;
                            filters.add(proxy.query);
                        }
                        return filters;
                    }
                });
    }

    /**
     * Creates the saved filter, or updates the one with the entity's id; emits its id.
     */
    public Observable<String> saveRemoteFilter(ModifyRemoteFilterEntity entity) {
        return client.post("filters/save", entity, String.class);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected. It is
            // rethrown unchecked so that callers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
