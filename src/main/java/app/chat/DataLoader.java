package app.chat;

/**
 * A list that loads its data anew when the user asks for it (a pull on the list) and tells its
 * listener. V is the kind of list the listener is written for.
 */
public interface DataLoader<V> {

    /**
     * Told each time the user asks the loader to load its data again. The loader passes itself,
     * and its onRefreshComplete ends the request.
     */
    interface DataLoadListener<V> {
        void onDataLoaded(DataLoader<V> loader);
    }
}
