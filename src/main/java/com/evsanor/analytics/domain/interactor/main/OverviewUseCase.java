package com.evsanor.analytics.domain.interactor.main;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.OverviewRepository;
import com.evsanor.analytics.domain.interactor.UseCase;

import javax.inject.Inject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Loads a project's overview for the range last set: the Overview, the series of the granularity
 * (an IndexDataSummary; none without a granularity) and the announcement (an Announcement or
 * null), each as it arrives.
 */
public class OverviewUseCase extends UseCase<Object> {

    private final OverviewRepository repository;
    private final JobExecutor jobExecutor;
    private String pid;
    private long from;
    private long to;
    private String granularity;

    @Inject
    public OverviewUseCase(OverviewRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
        this.jobExecutor = jobExecutor;
    }

    public void setQuery(String pid, long from, long to, String granularity) {
        this.pid = pid;
        this.from = from;
        this.to = to;
        this.granularity = granularity;
    }

    @Override
    protected Observable<Object> buildUseCaseObservable() {
        return Observable.merge(repository.overview(pid, from, to),
                granularity == null ? Observable.empty() : repository.summary(pid, to, granularity),
                repository.announcement(pid));
    }

    /**
     * Tells the server that the announcement is dismissed, apart from the loads.
     */
    public void dismissAnnouncement(String id) {
        repository.dismissAnnouncement(id).subscribeOn(Schedulers.from(jobExecutor))
                .subscribe(new SimpleSubscriber<Object>());
    }
}
