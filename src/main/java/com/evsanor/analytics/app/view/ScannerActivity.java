/*
 * Shows a scanner view inside the layout's container and returns decoded text to its caller.
 * Scanning follows the resume/pause cycle. The result handled in handleResult finishes the activity with
 * result code 47, carrying the text after the first '?' in the "result" extra.
 */
package com.evsanor.analytics.app.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.ScannerActivityBinding;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends BaseActivity
        implements ZXingScannerView.ResultHandler {

    ScannerActivityBinding binding;

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.scanner_activity);

        setSupportActionBar(binding.toolbar);

        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setTitle(R.string.add_device);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scannerView = new ZXingScannerView(this);   // Programmatically initialize the ScannerView
        scannerView.setAspectTolerance(0.5f);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 160dp is converted to pixels for this display, for example 480px at density 3.0. The
        // negative top margin pulls the scanner view up by that amount inside the container.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());

        p.setMargins(0, (int) -px, 0, 0);
        binding.scannerContainer.addView(scannerView, p);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);
        // Start camera on resume
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop camera on pause
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult.getText();
        String validData = text.substring(text.indexOf("?") + 1);

        Intent intent = new Intent();
        intent.putExtra("result", validData);

        setResult(47, intent);
        finish();
    }
}
