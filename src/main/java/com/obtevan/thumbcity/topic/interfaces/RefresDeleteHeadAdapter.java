/*
 * A single no-argument refresAdapterData callback with no result.
 */
package com.obtevan.thumbcity.topic.interfaces;

public interface RefresDeleteHeadAdapter {
    public void refresAdapterData();
}
