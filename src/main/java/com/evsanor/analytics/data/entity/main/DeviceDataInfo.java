/*
 * Wraps a code string and the device, Android ID and Google ID read from a DeviceInfo, nesting the
 * three IDs as an object under "data".
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.main.DeviceInfo;

@Keep
public class DeviceDataInfo {
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "data")
    public DeviceData data;

    public DeviceDataInfo(String code, DeviceInfo deviceInfo) {
        this.code = code;
        data = new DeviceData(deviceInfo);
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing DeviceDataInfo;
     * deviceInfo must be non-null or the constructor throws NullPointerException.
     */
    public class DeviceData {
        @JSONField(name = "device")
        public String device;
        @JSONField(name = "AndroidID")
        public String androidId;
        @JSONField(name = "GoogleID")
        public String googleId;

        public DeviceData(DeviceInfo deviceInfo) {
            device = deviceInfo.getDevice();
            androidId = deviceInfo.getAndroidId();
            googleId = deviceInfo.getGoogleId();
        }
    }
}
