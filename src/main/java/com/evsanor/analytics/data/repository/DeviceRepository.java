package com.evsanor.analytics.data.repository;

import com.evsanor.analytics.data.entity.main.DeviceDataInfo;
import com.evsanor.analytics.data.remote.RestClient;

import rx.Observable;

/**
 * The test devices the backend keeps.
 */
public class DeviceRepository {

    private final RestClient client;

    public DeviceRepository(RestClient client) {
        this.client = client;
    }

    /**
     * Binds the device as a test device by the scanned code; emits the backend's reply.
     */
    public Observable<String> bind(DeviceDataInfo info) {
        return client.post("device/bind", info, String.class);
    }
}
