/*
 * Modes: setting a lock at sign-up, confirming it, or verifying it.
 */
package ci.function.quickLogin.view.graphicLock;

public enum GraphicLockMode
{
    SignUpSetting,
    SignUpVerify,
    Verify
}
