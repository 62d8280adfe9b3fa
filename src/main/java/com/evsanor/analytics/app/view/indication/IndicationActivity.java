/*
 * Shows a list of indications on a plain screen with a back arrow. The adapter is bound to the
 * layout, the UseCase is injected, and a single load runs at creation. Results arrive in
 * IndicationSubscriber, which fills the adapter, and a failure shows a toast. The subscription is
 * dropped in onDestroy.
 */
package com.evsanor.analytics.app.view.indication;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.IndicationBinding;
import com.evsanor.analytics.app.di.activity.component.IndicationComponent;
import com.evsanor.analytics.app.di.activity.module.IndicationModule;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.domain.interactor.DefaultSubscriber;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.Indication;

import java.util.List;

import javax.inject.Inject;

public class IndicationActivity extends BaseActivity {

    @Inject UseCase indicationUseCase;
    private IndicationBinding binding;
    private IndicationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.indication_activity);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter exists before injection and loading, so results always have an adapter to go
        // into.
        adapter = new IndicationAdapter();
        binding.setAdapter(adapter);

        IndicationComponent.builder()
                .applicationComponent(getApplicationComponent())
                .indicationModule(new IndicationModule())
                .build()
                .inject(this);

        loadIndications();
    }

    public void loadIndications() {
        // Dropping any earlier subscription first means a repeated call never leaves two loads
        // feeding the adapter.
        indicationUseCase.unsubscribe();
        indicationUseCase.execute(new IndicationSubscriber());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        indicationUseCase.unsubscribe();
    }

    private class IndicationSubscriber extends DefaultSubscriber {

        @Override
        public void onNext(Object object) {
            // Because of erasure, this cast checks only that the emitted value is a List.
            List<Indication> indications = (List<Indication>) object;
            showIndications(indications);
        }

        public void showIndications( List<Indication> indications){
            // Each emission replaces the whole list and redraws every row.
            adapter.setIndications(indications);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {
            showToast(getString(R.string.error_load_failed));
        }
    }
}
