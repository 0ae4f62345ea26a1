/*
 * Two callbacks: a no-argument refresh and a refresh given an int position.
 */
package com.obtevan.thumbcity.topic.interfaces;

public interface RefreshAdapter {
    public void refresAdapterData();
    public void refreshItem(int position);
}
