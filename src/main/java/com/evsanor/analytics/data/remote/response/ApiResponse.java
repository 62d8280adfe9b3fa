/*
 * Fastjson-mapped response envelope holding a numeric code and message text read from JSON keys.
 */
package com.evsanor.analytics.data.remote.response;

import com.alibaba.fastjson.annotation.JSONField;

public class ApiResponse {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
}
