package com.evsanor.analytics.data.remote.response;

import android.support.annotation.Keep;

import com.alibaba.fastjson.a.b;
import com.evsanor.analytics.data.entity.ConfigEntity;

/**
 * Keep stops shrinking from renaming members that JSON binding reaches by reflection.
 */
@Keep
public class DataConfigResponse<T> {
  @b(b = "conf")
  private ConfigEntity conf;
  @b(b = "data")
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
