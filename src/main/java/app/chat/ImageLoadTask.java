/*
 * Runnable that uses Glide, with the application context, to load the image file at the given path
 * into the media image of the renderer's viewHolder, which is read only when run executes.
 */
package app.chat;

import com.bumptech.glide.Glide;

import java.io.File;

class ImageLoadTask implements Runnable {
    final String path;
    final ChatRowRenderer renderer;

    ImageLoadTask(ChatRowRenderer renderer, String path) {
        this.renderer = renderer;
        this.path = path;
    }

    @Override
    public void run() {
        Glide.with(this.renderer.context.getApplicationContext()).load(new File(this.path)).into(this.renderer.viewHolder.mediaImage);
    }
}
