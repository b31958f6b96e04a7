/*
 * Callbacks a page view raises for taps, long presses, zoom changes and render errors.
 */
package com.tornemex.adr.view.page;

public interface PageEventListener {
  void onSingleTap(float x, float y, int pageIndex);
  void onLongPressNoZoneFound(boolean hasImageZone);
  void onZoomChanged();
  void onZoomBack();
  void notifyRenderError(int errorCode);
}
