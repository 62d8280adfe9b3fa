package com.evsanor.analytics.app.view.main.data.page;

import com.evsanor.analytics.domain.model.main.Params;

/**
 * A data page, a View: it shows the query the pages share and loads its own data for it.
 */
public interface DataPage {
    /**
     * The shared query: the range params.from..to in ms (0: all dates) or, when not null, the
     * named date item, the platform and the filters. The page does not change the params.
     */
    void setParams(Params params, String dateItem);

    void destroy();
}
