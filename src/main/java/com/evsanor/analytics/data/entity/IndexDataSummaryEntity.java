/*
 * Holds a tabular response and turns it into the IndexDataSummary domain model with toIndexData.
 * The response has column headers, data rows, a summary row, optional histogram rows and a
 * currency config.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.IndexDataSummary;

import java.util.HashMap;
import java.util.Map;

@Keep
public class IndexDataSummaryEntity {

    @JSONField(name = "index")
    public String[] index;

    @JSONField(name = "data")
    public String[][] data;

    @JSONField(name = "summary")
    public String[] summary;

    @JSONField(name = "conf")
    public ConfigEntity conf;

    @JSONField(name = "histogramData")
    public String[][] histogramData;

    public IndexDataSummary toIndexData() {
        Map<String, String[][]> extra = new HashMap<>();
        // histogramData reaches the model only through the extra map, under the key
        // "histogramData". When it is absent, the map stays empty.
        if(null != histogramData) {
            extra.put("histogramData", histogramData);
        }
        // The currency label prefers the symbol and falls back to the type; with no conf the label
        // is null. When conf is present, its currency must be non-null, because it is dereferenced
        // directly.
        return new IndexDataSummary(index, this.data, summary, extra, conf == null ? null :
                (conf.currency.symbol == null ? conf.currency.type : conf.currency.symbol), null);
    }
}
