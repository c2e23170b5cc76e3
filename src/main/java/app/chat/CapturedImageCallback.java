package app.chat;

/**
 * Receives the outcome of loading the picture just taken or picked into the event edit preview: the
 * same handling as a local picture.
 */
class CapturedImageCallback extends LocalImageCallback {

    CapturedImageCallback(EventEditActivity activity) {
        super(activity);
    }
}
