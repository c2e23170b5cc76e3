/*
 * Callback contract: supplies a Context and receives each post result with its tag.
 */
package app.chat;

import android.content.Context;

public interface HttpRequestListener {
    public void onResult(Object result, String requestTag);
    public Context getContext();
}
