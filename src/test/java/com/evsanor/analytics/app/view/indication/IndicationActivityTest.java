/*
 * Robolectric test that opens the indication list and waits until its adapter holds three items.
 * It then checks that the first row's title equals the first entry under "indications" in the stub
 * data file.
 */
package com.evsanor.analytics.app.view.indication;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IndicationActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void listsTheIndicationsTheServerHolds() throws Exception {
        IndicationActivity activity = Robolectric.setupActivity(IndicationActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        ServerRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // Without an explicit measure and layout the list would have no child views to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
        // Read as UTF-8 so non-ASCII titles compare exactly.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        assertEquals(JSON.parseObject(data).getJSONArray("indications").getJSONObject(0).getString("title"),
                title.getText().toString());
    }
}
