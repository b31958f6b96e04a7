/*
 * Page transformer that only resets each page to full opacity, whatever its position.
 */
package com.tornemex.adr.view.page;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageDefaultTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(View view, float position)
  {
    view.setAlpha(1f);
  }
}
