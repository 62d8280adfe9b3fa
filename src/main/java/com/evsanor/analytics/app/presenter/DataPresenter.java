package com.evsanor.analytics.app.presenter;

import com.evsanor.analytics.app.view.main.data.DataView;
import com.evsanor.analytics.app.view.main.data.page.DataPage;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The query the data pages share: the date range (the picker's selection with from..to in ms,
 * all dates at first and after resetDate, or a named item such as a year), the platform and the
 * filters. From initialize on, each change goes to every page, which loads its data for it.
 */
public class DataPresenter {

    private final Project project;
    private final List<DataPage> pages = new ArrayList<>();
    private DataView view;
    private int dateSelection = -1;
    private long from;
    private long to;
    private String dateItem;
    private Platform platform;
    private List<Filter> filters;
    private boolean initialized;

    @Inject
    public DataPresenter(Project project) {
        this.project = project;
    }

    public void attachView(DataView view) {
        this.view = view;
    }

    public void addPage(DataPage page) {
        pages.add(page);
    }

    /**
     * The data pages have no announcement to show.
     */
    public void initialize() {
        view.showAnnouncement(null);
        initialized = true;
        update();
    }

    /**
     * The pages keep their data while the screen is away.
     */
    public void resume() {
    }

    public void destroy() {
        for (DataPage page : pages) {
            page.destroy();
        }
        view = null;
    }

    public void dismissAnnouncement(String id) {
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
        update();
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
        update();
    }

    public void setDateRange(int selection, long from, long to) {
        setRange(selection, null, from, to);
    }

    /**
     * A single named item (a year) for the range from..to.
     */
    public void setItemDateRange(String item, long from, long to) {
        setRange(-5, item, from, to);
    }

    public void resetDate() {
        setRange(-1, null, 0, 0);
    }

    public int getDateSelection() {
        return dateSelection;
    }

    public long[] getDateRange() {
        return new long[]{from, to};
    }

    private void setRange(int selection, String item, long from, long to) {
        dateSelection = selection;
        dateItem = item;
        this.from = from;
        this.to = to;
        update();
    }

    private void update() {
        if (!initialized) {
            return;
        }
        Params params = new Params(project.id, project.currencyType);
        params.from = from;
        params.to = to;
        params.platform = platform;
        params.filters = filters;
        for (DataPage page : pages) {
            page.setParams(params, dateItem);
        }
    }
}
