/*
 * Fastjson-mapped response that pairs a ConfigEntity under the JSON key conf with a payload of
 * generic type T under data, each read and written through plain getters and setters.
 */
package com.evsanor.analytics.data.remote.response;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.data.entity.ConfigEntity;

@Keep
public class DataConfigResponse<T> {
  @JSONField(name = "conf")
  private ConfigEntity conf;
  @JSONField(name = "data")
  private T data;

  public void setConf(ConfigEntity conf) {
    this.conf = conf;
  }

  public ConfigEntity getConf() {
    return conf;
  }

  public void setData(T data) {
    this.data = data;
  }

  public T getData() {
    return data;
  }
}
