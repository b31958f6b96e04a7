/*
 * Outcomes of a graphic lock attempt, including not yet signed up.
 */
package ci.function.quickLogin.view.graphicLock;

public enum GraphicLockCompleteResult
{
    NotSignUp,
    Correct,
    Wrong
}
