/*
 * Callback that receives an operation's outcome packed into a Bundle.
 */
package ci.function.quickLogin.resultListener;

import android.os.Bundle;

public interface ResultListener {
    public void result(Bundle bundle);
}
