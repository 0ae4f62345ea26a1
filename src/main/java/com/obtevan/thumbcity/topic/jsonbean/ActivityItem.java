/*
 * A plain data holder of five public String fields, with no behavior.
 */
package com.obtevan.thumbcity.topic.jsonbean;

public class ActivityItem {
    public String activityId;
    public String contentId ;
    public String subjectId ;
    public String activityTitle ;
    public String postUrl ;
}
