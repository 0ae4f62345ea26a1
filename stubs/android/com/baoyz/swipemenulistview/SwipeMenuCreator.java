// Replacement for baoyz SwipeMenuListView (com.baoyz.swipemenulistview, not served): swipe a row left to reveal its menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
