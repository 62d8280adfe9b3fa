/*
 * Binds this device as a test device. setParams stores the scanned code and the DeviceInfo, and
 * execute packs them into a DeviceDataInfo that DeviceRepository posts. The backend's reply
 * reaches the subscriber on the main thread.
 */
package com.evsanor.analytics.domain.interactor.device;

import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.data.entity.main.DeviceDataInfo;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.DeviceRepository;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.main.DeviceInfo;

import javax.inject.Inject;

import rx.Observable;

/**
 * Binds this device as a test device by a scanned code; emits the backend's reply.
 */
public class DeviceBindUseCase extends UseCase<String> {

    private final DeviceRepository repository;
    private String code;
    private DeviceInfo deviceInfo;

    @Inject
    public DeviceBindUseCase(DeviceRepository repository, JobExecutor jobExecutor, UIThreadScheduler uiThread) {
        super(jobExecutor, uiThread);
        this.repository = repository;
    }

    /**
     * Call this before execute; both values are read when the request is built.
     */
    public void setParams(String code, DeviceInfo deviceInfo) {
        this.code = code;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected Observable<String> buildUseCaseObservable() {
        // The request body is built from the values current at execute time. Changing them
        // afterwards does not alter a bind that is already under way.
        return repository.bind(new DeviceDataInfo(code, deviceInfo));
    }
}
