/*
 * Pairs a response status string with a single ArticleDatail.
 */
package com.obtevan.thumbcity.topic.bean;

public class ArticleDatailInfo {
	public String status;
	public ArticleDatail articleDatail;
}
