package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.a.b;
import com.evsanor.analytics.domain.model.main.DeviceInfo;

@Keep
public class DeviceDataInfo {
    @b(b = "code")
    public String code;
    @b(b = "data")
    public DeviceData data;

    public DeviceDataInfo(String code, DeviceInfo deviceInfo) {
        this.code = code;
        data = new DeviceData(deviceInfo);
    }

    /**
     * Inner class, so an instance can only be created through an enclosing DeviceDataInfo.
     */
    public class DeviceData {
        @b(b = "device")
        public String device;
        /**
         * The Android and Google identifiers go out under the keys "AndroidID" and "GoogleID".
         */
        @b(b = "AndroidID")
        public String deviceId1;
        @b(b = "GoogleID")
        public String deviceId2;

        public DeviceData(DeviceInfo deviceInfo) {
            device = deviceInfo.getDevice();
            deviceId1 = deviceInfo.getAndroidId();
            deviceId2 = deviceInfo.getGoogleId();
        }
    }
}
