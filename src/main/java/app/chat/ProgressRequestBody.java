/*
 * Multipart HTTP entity that reports upload progress: writeTo wraps the target stream in a counter
 * that passes each write through and calls the listener with the running byte total.
 */
package app.chat;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressRequestBody extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressRequestBody(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A fresh counter wraps the stream on every call, so a repeated write starts its count
        // from zero.
        super.writeTo(new CountingOutputStream(out, listener));

    }

    public interface ProgressListener {
        void onProgress(long written);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            bytesWritten += length;
            // The listener gets the cumulative total, not the chunk size: chunks of 4096 then 100
            // bytes report 4096, then 4196.
            listener.onProgress(bytesWritten);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
            listener.onProgress(bytesWritten);
        }
    }
}
