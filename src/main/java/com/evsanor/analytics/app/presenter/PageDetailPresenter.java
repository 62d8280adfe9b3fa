package com.evsanor.analytics.app.presenter;

import com.evsanor.analytics.app.view.main.data.page.DetailView;
import com.evsanor.analytics.domain.interactor.main.DataQueryUseCase;

import javax.inject.Inject;

/**
 * Loads a dimension's values over one week or month for the period detail screen.
 */
public class PageDetailPresenter {

    private final DataQueryUseCase useCase;
    private DetailView view;

    @Inject
    public PageDetailPresenter(DataQueryUseCase useCase) {
        this.useCase = useCase;
    }

    public void attachView(DetailView view) {
        this.view = view;
    }

    /**
     * The interval "m" takes the month of the date, any other its week.
     */
    public void setup(String projectId, String dim, long date, String interval) {
        useCase.setDetail(projectId, dim, date, interval);
    }

    public void load() {
        useCase.unsubscribe();
        useCase.execute(new DetailSubscriber(view));
    }
}
