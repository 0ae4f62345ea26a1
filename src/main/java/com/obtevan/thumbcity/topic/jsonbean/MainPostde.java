/*
 * A data holder with type, content and articleId String fields.
 */
package com.obtevan.thumbcity.topic.jsonbean;

public class MainPostde {
    public String type;
    public String content;
    public String articleId;
}
