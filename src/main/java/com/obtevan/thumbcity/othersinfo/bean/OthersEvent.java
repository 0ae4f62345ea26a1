/*
 * Plain data holder for one result page: a list of Rows, size and total.
 */
package com.obtevan.thumbcity.othersinfo.bean;

import java.util.List;

public class OthersEvent {
   public List<Rows> rows;        //rows[]
   public String size;
   public int total;

}
