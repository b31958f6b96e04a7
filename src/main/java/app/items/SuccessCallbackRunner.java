/*
 * Runnable that reports success by passing true to the holder's callback, which must be non-null
 * here.
 */
package app.items;

final class SuccessCallbackRunner implements Runnable {

    @Override
    public final void run() {
        this.holder.callback.invoke(Boolean.TRUE);
    }

    SuccessCallbackRunner(final CallbackHolder holder) {
        this.holder = holder;
    }

    final CallbackHolder holder;
}
