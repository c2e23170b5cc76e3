/*
 * Runnable that calls loadImages on the given ImagePickerActivity2 when run.
 */
package app.chat;

class GalleryLoadTask2 implements Runnable {

	final ImagePickerActivity2 act;

	GalleryLoadTask2(ImagePickerActivity2 activity) {
		this.act = activity;
	}

	@Override
	public void run() {
		act.loadImages();
	}

}
