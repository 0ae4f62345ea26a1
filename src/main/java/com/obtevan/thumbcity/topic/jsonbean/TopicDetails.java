/*
 * Holds a status, a SubjectDetail, an isDeputyHead string and a list of labels.
 */
package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class TopicDetails {
	public String status;
	public SubjectDetail subjectDetail;
	public String isDeputyHead;
	public ArrayList<Labels> labels;

}
