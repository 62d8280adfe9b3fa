/*
 * Shows this device's IP address, Android ID and advertising ID, lets each be copied by long
 * press, and binds the device by scanning a code. The three values are collected into deviceInfo
 * as they load. The scan button starts ScannerActivity, whose result is cut after "code=" (when it
 * has one) and passed with deviceInfo to the injected DeviceBindUseCase. The reply or error appears
 * in a dialog through CodeSubscriber; leaving the screen drops the request. Injection runs at the
 * end of onCreate, so deviceBindUseCase is ready only after onCreate, as onActivityResult requires.
 */
package com.evsanor.analytics.app.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import javax.inject.Inject;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.TestDeviceActivityBinding;
import com.evsanor.analytics.app.internal.di.components.DaggerDeviceComponent;
import com.evsanor.analytics.app.internal.di.modules.DeviceModule;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.util.AdvertisingIdHelper;
import com.evsanor.analytics.app.util.DeviceUtils;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.device.DeviceBindUseCase;
import com.evsanor.analytics.domain.model.main.DeviceInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestDeviceActivity extends BaseActivity
        implements View.OnLongClickListener{

    @Inject
    public DeviceBindUseCase deviceBindUseCase;

    TestDeviceActivityBinding binding;
    private final String tag = "TestDevice";
    /**
     * This is never changed here, so logDebug and logError always write to the log.
     */
    private boolean debug = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.test_device_activity);

        setSupportActionBar(binding.toolbar);

        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setTitle(R.string.settings_test_device);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //get device Data
        deviceInfo = new DeviceInfo();

        // deviceInfo must exist before this point, because the callbacks in loadGoogleId write
        // into it. A null IP shows as empty text but is stored in deviceInfo as null.
        String ip = DeviceUtils.getIpAddress(this);
        binding.deviceIpText.setText(ip == null ? "" : ip);

        binding.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TestDeviceActivity.this, ScannerActivity.class);
                // The request code is 47. onActivityResult checks only the result code, which
                // ScannerActivity also sets to 47.
                startActivityForResult(i, 47);
            }
        });
        binding.deviceIpText.setOnLongClickListener(this);

        deviceInfo.setDeviceIP(ip);

        String id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ID becomes empty text, which the error path in loadGoogleId treats as having
        // no Android ID.
        if (id == null) id = "";

        binding.androidIdText.setText(id);
        binding.androidIdText.setOnLongClickListener(this);

        deviceInfo.setAndroidId(id);
        loadGoogleId();

        binding.googleIdText.setOnLongClickListener(this);

        DaggerDeviceComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .deviceModule(new DeviceModule())
                .build()
                .inject(this);

    }

    /**
     * Reads the advertising ID in the emitter callback and delivers either the ID or the error to
     * the subscriber below. On success the ID is shown and stored. On failure the stored ID
     * becomes empty, and if the Android ID is also blank, the scan button is greyed and made
     * unclickable, leaving no identifier to send.
     */
    private void loadGoogleId(){
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String id = AdvertisingIdHelper.getAdvertisingId(TestDeviceActivity.this);
                    subscriber.onNext(id);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logError(e.getMessage());

                        deviceInfo.setGoogleId("");

                        String androidId = deviceInfo.getAndroidId();
                        if(androidId == null || androidId.trim().length() == 0){
                            binding.scanButton.setBackgroundColor(getResources().getColor(R.color.bw_e3));
                            binding.scanButtonText.setTextColor(getResources().getColor(R.color.bw_99));
                            binding.scanButton.setClickable(false);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        binding.googleIdText.setText(s);
                        deviceInfo.setGoogleId(s);
                    }
                });

    }


    private AlertDialog.Builder dialogBuilder;

    /**
     * The builder and its OK button are created once and reused. Each call sets a new message and
     * shows a new dialog.
     */
    public void showMessage(String message) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alert = dialogBuilder.setMessage(message)
                .create();
        alert.show();
    }

    public void logDebug(String s) {
        if (debug) {
            Log.d(tag, s);
        }
    }

    private void logError(String s) {
        if (debug) {
            Log.e(tag, s);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String str = "";
        int msgId = R.string.android_id;
        if(v == binding.androidIdText){
            str = binding.androidIdText.getText().toString();
            msgId = R.string.android_id;
        }else if(v == binding.googleIdText){
            str = binding.googleIdText.getText().toString();
            msgId = R.string.google_id;
        }else if(v == binding.deviceIpText){
            str = binding.deviceIpText.getText().toString();
            msgId = R.string.device_ip;
        }

        if (str.trim().length() > 0) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            //creating a copy of text
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(getString(msgId), str));
                Toast.makeText(this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("requestCode = " + requestCode + " resultCode = " + resultCode);
        if (resultCode == 47 && data != null) {
            String validData = data.getStringExtra("result");
            logDebug("validData = " + validData);
            if (validData != null) {
                // Keeps the text after the first "code=", so "code=ab12" gives "ab12"; text
                // without it is the code itself.
                int marker = validData.indexOf("code=");
                String code = marker < 0 ? validData : validData.substring(marker + 5);
                logDebug("code = " + code + " deviceInfo = " + deviceInfo);

                deviceBindUseCase.setParams(code, deviceInfo);
                // CodeSubscriber shows either the reply text or the error message in a dialog.
                deviceBindUseCase.execute(new CodeSubscriber());
            } else {
                logDebug(" invalid data");
            }
        }
    }

    private DeviceInfo deviceInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceBindUseCase.unsubscribe();
    }

    class CodeSubscriber extends SimpleSubscriber<String> {
        @Override
        public void onNext(String msg) {
            super.onNext(msg);
            logDebug("getMessage = " + msg);
            showMessage(msg);
        }

        @Override
        public void onTapError(TapException e) {
            logError("getError = " + e.getMessage());
            showMessage(e.getMessage());
        }
    }

}
