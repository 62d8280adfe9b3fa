/*
 * Builds a project's overview from several backend calls that all share the ParamsEntity shape
 * made by params. overview fires five POSTs, covering the chosen range and the equally long period
 * ending just before it, and zips the replies into one Overview with a Prediction per metric.
 * summary fetches a series whose span depends on the granularity. The announcement calls read or
 * dismiss a single notice. Every call is cold, so requests go out only when the returned
 * Observable is subscribed.
 */
package com.evsanor.analytics.data.repository;

import android.text.format.DateUtils;

import com.evsanor.analytics.data.entity.AnnounceEntity;
import com.evsanor.analytics.data.entity.IndexDataSummaryEntity;
import com.evsanor.analytics.data.entity.main.OverviewCostEntity;
import com.evsanor.analytics.data.entity.main.OverviewEntity;
import com.evsanor.analytics.data.entity.main.OverviewPredictionEntity;
import com.evsanor.analytics.data.entity.main.ParamsEntity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Overview;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Prediction;

import java.util.Collections;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func5;

/**
 * A project's overview: its figures over a date range beside the period of the same length just
 * before, their predictions, its series by a granularity, and its announcement.
 */
public class OverviewRepository {

    private final RestClient client;

    @Inject
    public OverviewRepository(RestClient client) {
        this.client = client;
    }

    /**
     * The figures of the project over from..to (ms), by hour for one day and else by day, with
     * those of the period before and the predictions.
     */
    public Observable<Overview> overview(String pid, long from, long to) {
        // A range shorter than a day gets hourly points. From midnight to 23:59:59.999 is
        // 86,399,999 ms, which is below DAY_IN_MILLIS (86,400,000), so it uses "hour". Any range
        // of a full day or longer uses "day".
        String interval = to - from < DateUtils.DAY_IN_MILLIS ? "hour" : "day";
        ParamsEntity range = params(pid, from, to, interval);
        // The earlier period has the same inclusive length and ends 1 ms before from. For from =
        // 1000 and to = 1999 it runs 0..999, so both spans cover 1000 ms.
        ParamsEntity before = params(pid, 2 * from - to - 1, from - 1, interval);
        // zip emits a single Overview once all five replies have arrived. If any one of the
        // requests fails, the whole Observable errors.
        return Observable.zip(
                client.<OverviewEntity>post("overview", range, OverviewEntity.class),
                client.<OverviewEntity>post("overview", before, OverviewEntity.class),
                client.<IndexDataSummaryEntity>post("ga-online/online-user", range, IndexDataSummaryEntity.class),
                client.<IndexDataSummaryEntity>post("ga-online/online-user", before, IndexDataSummaryEntity.class),
                client.<OverviewPredictionEntity>post("overview/prediction", range, OverviewPredictionEntity.class),
                new Func5<OverviewEntity, OverviewEntity, IndexDataSummaryEntity, IndexDataSummaryEntity,
                        OverviewPredictionEntity, Overview>() {
                    @Override
                    public Overview call(OverviewEntity now, OverviewEntity former, IndexDataSummaryEntity online,
                                         IndexDataSummaryEntity formerOnline, OverviewPredictionEntity p) {
                        Overview overview = new Overview();
                        // The response's conf is copied into its income part before that part is
                        // converted. The converted income's currency symbol then becomes the
                        // overview's symbol.
                        now.income.conf = now.conf;
                        overview.income = now.income.toIndexData();
                        overview.currencySymbol = overview.income.currencySymbol;
                        overview.active = now.active.toIndexData();
                        overview.device = now.device.toIndexData();
                        overview.online = online.toIndexData();
                        overview.dateIncome = former.income.toIndexData();
                        overview.dateActive = former.active.toIndexData();
                        overview.dateDevice = former.device.toIndexData();
                        overview.dateOnline = formerOnline.toIndexData();
                        // Only the income prediction carries the currency symbol; the active,
                        // device and online predictions get null.
                        overview.incomePrediction = prediction(p.currentIncome, p.predictIncome, p.dateIncome,
                                p.incomeAmplification, overview.currencySymbol);
                        overview.activePrediction = prediction(p.currentActive, p.predictActive, p.dateActive,
                                p.activeAmplification, null);
                        overview.devicePrediction = prediction(p.currentNewDevice, p.predictNewDevice,
                                p.dateNewDevice, p.newDeviceAmplification, null);
                        overview.onlinePrediction = prediction(p.currentOnline, p.predictOnline, p.dateOnline,
                                p.onlineAmplification, null);
                        return overview;
                    }
                });
    }

    /**
     * The figures of the project (index: key, income, active, newDevice) by the
     * granularity ("day", "week" or "month") over the periods up to the end to (ms), with the
     * currency.
     */
    public Observable<IndexDataSummary> summary(String pid, long to, String granularity) {
        // The span ends at to and covers 30 days for "day" and 84 days (12 weeks) for "week". It
        // covers 365 days for "month" and for any other string.
        long days = "day".equals(granularity) ? 30 : "week".equals(granularity) ? 12 * 7 : 365;
        // to + 1 - days * DAY_IN_MILLIS makes the span exactly days long, counting to itself. For
        // "day" it starts 30 × 86,400,000 − 1 ms before to.
        ParamsEntity params = params(pid, to + 1 - days * DateUtils.DAY_IN_MILLIS, to, granularity);
        return client.<OverviewCostEntity>post("overview/cost", params, OverviewCostEntity.class)
                .map(new Func1<OverviewCostEntity, IndexDataSummary>() {
                    @Override
                    public IndexDataSummary call(OverviewCostEntity cost) {
                        // As in overview, the response's conf is copied into the data before the
                        // data is converted.
                        cost.data.conf = cost.conf;
                        return cost.data.toIndexData();
                    }
                });
    }

    /**
     * The project's announcement that no one has dismissed, or null; without a project, the home
     * screen's.
     */
    public Observable<Announcement> announcement(String pid) {
        // A null pid requests the home screen's announcement. Otherwise the pid goes into the
        // query string as given.
        return client.<AnnounceEntity>get(pid == null ? "announcement" : "announcement?pid=" + pid, AnnounceEntity.class)
                .map(new Func1<AnnounceEntity, Announcement>() {
                    @Override
                    public Announcement call(AnnounceEntity entity) {
                        // A null reply body maps to a null Announcement instead of being
                        // converted.
                        return entity == null ? null : new Announcement(entity.id, entity.message);
                    }
                });
    }

    public Observable<Object> dismissAnnouncement(String id) {
        return client.post("announcement/dismiss", Collections.singletonMap("id", id), Object.class);
    }

    /**
     * Wraps a range in a ParamsEntity with no second Params argument. from and to are in ms and,
     * as overview and summary compute them, both ends are inclusive.
     */
    private static ParamsEntity params(String pid, long from, long to, String interval) {
        Params params = new Params(pid, null);
        params.from = from;
        params.to = to;
        params.interval = interval;
        return new ParamsEntity(params);
    }

    /**
     * Gathers one metric's current, predicted and earlier values with its rate and an optional
     * currency into a new Prediction.
     */
    private static Prediction prediction(double value, double predicted, double former, float rate, String currency) {
        Prediction prediction = new Prediction();
        prediction.value = value;
        prediction.prediction = predicted;
        prediction.formerValue = former;
        prediction.rate = rate;
        prediction.currency = currency;
        return prediction;
    }
}
