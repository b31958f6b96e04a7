/*
 * Base for Callables that poll checkInterrupted, which throws InterruptedException and, through
 * Thread.interrupted, clears the thread's interrupt flag.
 */
package task;

import java.util.concurrent.Callable;

public abstract class InterruptibleCallable<T> implements Callable<T> {

    protected final void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    public InterruptibleCallable() {
    }
}
