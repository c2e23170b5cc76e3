/*
 * Narrows Listener to Glide Resource wrappers of type T and adds no methods.
 */
package app.chat;

import com.bumptech.glide.load.engine.Resource;

public interface ResultListener<T> extends Listener<Resource<T>> {

}
