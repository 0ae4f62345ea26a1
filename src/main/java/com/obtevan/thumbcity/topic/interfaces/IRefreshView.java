/*
 * A single-method callback that receives a topic JSON string.
 */
package com.obtevan.thumbcity.topic.interfaces;

public interface IRefreshView {
    public void OnRefreshView(String topicJson);
}
