/*
 * Forwards Observable updates to an observer that is held only weakly. After that observer is
 * garbage-collected, the next update removes this wrapper from the observable given at
 * construction.
 */
package com.tornemex.adr.utils;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class WeakObserver implements Observer {

  private final WeakReference<Observer> observerRef;
  private final Observable observable;

  public WeakObserver(Observer observer, Observable observable) {
    this.observerRef = new WeakReference<>(observer);
    this.observable = observable;
  }

  @Override
  public void update(Observable observable, Object arg) {
    Observer observer = observerRef.get();
    if (observer != null) {
      observer.update(observable, arg);
    } else {
      // Removes itself from the stored observable, not from the one passed to this call.
      this.observable.deleteObserver(this);
    }
  }
}
