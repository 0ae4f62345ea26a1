/*
 * Holds a photo ID with its width and height, all stored as Strings.
 */
package com.obtevan.thumbcity.topic.jsonbean;

public class PhotoDetail {
    public String photoId;
    public String width;
    public String height;
}
