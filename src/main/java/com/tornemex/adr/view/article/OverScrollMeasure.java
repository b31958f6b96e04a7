/*
 * Supplies the vertical scroll position that an overscroll helper measures against.
 */
package com.tornemex.adr.view.article;

public interface OverScrollMeasure {

    int getScrollY();

}
