/*
 * Reports the lock mode, the outcome and any extra data.
 */
package ci.function.quickLogin.view.graphicLock;

import android.os.Bundle;

public interface GraphicLockCompleteListener {
    public void result(GraphicLockMode mode,GraphicLockCompleteResult completeResult, Bundle bundle);

}
