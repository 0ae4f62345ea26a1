/*
 * Status text plus the home page's sections, each a HomePagesBean.
 */
package com.obtevan.thumbcity.event.jsonbean;

public class HomePage {

    public String status;
    public java.util.List<HomePagesBean> homePage;

}
