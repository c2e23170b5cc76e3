/*
 * Runnable that GalleryFragment.initAdapter starts on a new thread to load the folder list; the
 * returned list is ignored because results arrive through the fragment's handler.
 */
package app.chat;

class GalleryLoadTask implements Runnable {
    final GalleryFragment gallery;

    GalleryLoadTask(GalleryFragment fragment) {
        this.gallery = fragment;
    }

    @Override
    public void run() {
        gallery.loadBuildings();
    }
}
