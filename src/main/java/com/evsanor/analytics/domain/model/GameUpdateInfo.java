/*
 * Plain field holder for one app's settings: id, name, app id, url, currency type, access, debug,
 * role, time zone and logo.
 */
package com.evsanor.analytics.domain.model;

public class GameUpdateInfo {
    public int id;
    //项目名称
    public String project;
    //项目ID
    public String appid;
    public String url;
    //货币类型
    public String currencyType;
    //该用户是否可以访问当前应用
    public int accessable;
    //是否显示debug数据
    public boolean debug;
    //应用角色ID
    public int roleId;
    //时区
    public int timezone;
    public String logo;
}
