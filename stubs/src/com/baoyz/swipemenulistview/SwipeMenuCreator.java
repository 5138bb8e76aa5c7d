// Stand-in for com.baoyz.swipemenulistview (not served by any registry): only the members this app calls.
package com.baoyz.swipemenulistview;

/** Fills the swipe menu of a row; SwipeMenuListView calls it once for each row view it builds. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
