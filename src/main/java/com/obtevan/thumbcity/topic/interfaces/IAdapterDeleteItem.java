/*
 * A single-method callback that receives an int position.
 */
package com.obtevan.thumbcity.topic.interfaces;

public interface IAdapterDeleteItem {
    void onDeleteItem(int postion);
}
