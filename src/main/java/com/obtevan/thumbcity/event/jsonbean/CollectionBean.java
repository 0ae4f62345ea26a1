/*
 * Paged response holding total and size as text, plus a list of Rows.
 */
package com.obtevan.thumbcity.event.jsonbean;

public class CollectionBean {

    public String total;
    public String size;
    public java.util.List<Rows> rows;

}
