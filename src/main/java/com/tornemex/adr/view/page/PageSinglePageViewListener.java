/*
 * Click and long-press callbacks by page number, plus a listener setter.
 */
package com.tornemex.adr.view.page;

public interface PageSinglePageViewListener {
  void setOnPageClickListener(PageSinglePageViewListener pageSinglePageViewListener);

  void onPageClick(int pageNumber);

  void onPageLongPressed(int pageNumber);
}
