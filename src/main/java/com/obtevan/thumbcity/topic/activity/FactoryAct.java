/*
 * Holds public static references to two topic activities.
 */
package com.obtevan.thumbcity.topic.activity;

public class FactoryAct {

	// 需要传值的活动
	public static TopicMembersActivity topicMembersActivity;
	public static ReplyTopicActivity replytopicactivity;
}
