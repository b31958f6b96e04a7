/*
 * Runnable that reports failure by passing false to the holder's callback, and does nothing when
 * no callback is set.
 */
package app.items;

import kotlin.jvm.functions.Function1;

final class FailureCallbackRunner implements Runnable {

    @Override
    public final void run() {
        final Function1 callback = this.holder.callback;
        if (callback != null) {
            callback.invoke(Boolean.FALSE);
        }
    }

    FailureCallbackRunner(final CallbackHolder holder) {
        this.holder = holder;
    }

    final CallbackHolder holder;
}
