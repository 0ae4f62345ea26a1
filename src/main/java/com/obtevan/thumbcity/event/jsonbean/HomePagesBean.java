/*
 * One section: a paramCode and paramValue plus its list of ActList activities.
 */
package com.obtevan.thumbcity.event.jsonbean;

public class HomePagesBean {
    public String paramValue;
    public String paramCode;
    public java.util.List<ActList> actList;

}
