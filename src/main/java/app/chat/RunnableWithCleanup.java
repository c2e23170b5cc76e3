/*
 * Runnable wrapper whose finally block calls the owner's onFinished after the delegate, even when
 * the delegate throws; the exception still propagates afterwards.
 */
package app.chat;

class RunnableWithCleanup implements Runnable
{
    final AsyncLoader.TaskCallback owner;
    final Runnable delegate;
    
    RunnableWithCleanup(final AsyncLoader.TaskCallback owner, final Runnable delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }
    
    @Override
    public void run() {
        try {
            this.delegate.run();
        }
        finally {
            this.owner.onFinished();
        }
    }
}
