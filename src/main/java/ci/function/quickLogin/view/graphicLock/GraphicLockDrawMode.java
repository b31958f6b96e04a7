/*
 * Drawing states: default, moving, correct, or wrong.
 */
package ci.function.quickLogin.view.graphicLock;

public enum GraphicLockDrawMode
{
    Default,
    Move,
    Correct,
    Wrong
}
