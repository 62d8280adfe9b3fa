/*
 * Lets fastjson fill a ProjectInfo from JSON, with one annotated setter per key writing an
 * inherited field. The nested "debug" object goes through setDebug, which takes the parent's Debug
 * type. DebugEntity, a Debug subtype, has annotated setters for six int counters: activation and
 * income in total, then separately for iOS and for Android.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.ProjectInfo;

@Keep
public class ProjectInfoEntity extends ProjectInfo {

    @JSONField(name = "id")
    public void setId(int id) {
        this.id = id;
    }

    @JSONField(name = "project")
    public void setProject(String project) {
        this.project = project;
    }

    @JSONField(name = "appid")
    public void setAppid(String appid) {
        this.appid = appid;
    }

    @JSONField(name = "logo")
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The JSON key "accessable" is used exactly as spelled, and its value is stored as an int.
     */
    @JSONField(name = "accessable")
    public void setAccessable(int accessable) {
        this.accessable = accessable;
    }

    @JSONField(name = "timezone")
    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    /**
     * The declared parameter type is Debug, so that type decides how the nested object is bound;
     * DebugEntity's setters are not named by this signature.
     */
    @JSONField(name = "debug")
    public void setDebug(Debug debug) {
        this.debug = debug;
    }

    /**
     * This is an inner class, not a static one, so each instance is tied to an enclosing
     * ProjectInfoEntity.
     */
    @Keep
    public class DebugEntity extends Debug {

        @JSONField(name = "activation")
        public void setActivation(int activation) {
            this.activation = activation;
        }

        @JSONField(name = "income")
        public void setIncome(int income) {
            this.income = income;
        }

        @JSONField(name = "iosActivation")
        public void setIosActivation(int iosActivation) {
            this.iosActivation = iosActivation;
        }

        @JSONField(name = "iosIncome")
        public void setIosIncome(int iosIncome) {
            this.iosIncome = iosIncome;
        }

        @JSONField(name = "androidActivation")
        public void setAndroidActivation(int androidActivation) {
            this.androidActivation = androidActivation;
        }

        @JSONField(name = "androidIncome")
        public void setAndroidIncome(int androidIncome) {
            this.androidIncome = androidIncome;
        }
    }
}
