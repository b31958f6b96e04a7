package app.items;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds the completion callback of an item deletion for the runners that report its outcome on the
 * callback executor. The callback is null when the caller passed none.
 */
final class CallbackHolder {
    Function1<? super Boolean, Unit> callback;
}
