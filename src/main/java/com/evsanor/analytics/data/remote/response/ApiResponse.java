package com.evsanor.analytics.data.remote.response;

import com.alibaba.fastjson.a.b;

/**
 * Common envelope fields; the annotation maps each field to the JSON key of the same name.
 */
public class ApiResponse {
    @b(b = "code")
    public int code;
    @b(b = "msg")
    public String msg;
}
