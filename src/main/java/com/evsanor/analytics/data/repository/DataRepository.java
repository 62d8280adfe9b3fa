package com.evsanor.analytics.data.repository;

import com.evsanor.analytics.data.entity.IndexDataSummaryEntity;
import com.evsanor.analytics.data.entity.main.ActiveDataDetailEntity;
import com.evsanor.analytics.data.entity.main.ParamsEntity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Params;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * The data queries: each posts its request to a query path of the backend and answers a table.
 */
public class DataRepository {

    private final RestClient client;

    @Inject
    public DataRepository(RestClient client) {
        this.client = client;
    }

    /**
     * The data of the path, e.g. "ga-active/active-user", for the params.
     */
    public Observable<IndexDataSummary> query(String path, Params params) {
        return summary(path, new ParamsEntity(params));
    }

    /**
     * The dimension's values over the week or month ("m") of the date.
     */
    public Observable<IndexDataSummary> activeDetail(String pid, String dim, long date, String interval) {
        return summary("ga-active/channel-detail", new ActiveDataDetailEntity(pid, date, dim, interval));
    }

    private Observable<IndexDataSummary> summary(String path, Object request) {
        return client.<IndexDataSummaryEntity>post(path, request, IndexDataSummaryEntity.class)
                .map(new Func1<IndexDataSummaryEntity, IndexDataSummary>() {
                    @Override
                    public IndexDataSummary call(IndexDataSummaryEntity entity) {
                        return entity.toIndexData();
                    }
                });
    }
}
