/*
 * Thread factory naming threads "AsyncTask #1", "AsyncTask #2" and so on; the atomic counter keeps
 * the numbers unique across concurrent callers.
 */
package app.chat;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class CountingThreadFactory implements ThreadFactory
{
    private final AtomicInteger count = new AtomicInteger(1);
    
    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "AsyncTask #" + this.count.getAndIncrement());
    }
}
