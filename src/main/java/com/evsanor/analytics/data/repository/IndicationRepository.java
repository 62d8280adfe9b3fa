/*
 * Fetches the indication list with a GET and parses it straight into domain objects. The anonymous
 * TypeReference keeps the List element type for the JSON parser.
 */
package com.evsanor.analytics.data.repository;

import com.alibaba.fastjson.TypeReference;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.Indication;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * The indications the backend keeps.
 */
public class IndicationRepository {

    private final RestClient client;

    @Inject
    public IndicationRepository(RestClient client) {
        this.client = client;
    }

    public Observable<List<Indication>> indications() {
        return client.get("indications", new TypeReference<List<Indication>>() {
        }.getType());
    }
}
