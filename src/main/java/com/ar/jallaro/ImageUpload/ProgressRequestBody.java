/*
 * Streams a file as an OkHttp request body and reports after each chunk what percentage of the
 * file has been written. It reads in chunks of up to 2048 bytes.
 */
package com.ar.jallaro.ImageUpload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File file;
    private final UploadCallbacks listener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    /**
     * This length comes from File.length, which is 0 for a missing file. writeTo divides by this
     * same value.
     */
    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = contentLength();
        Buffer buffer = new Buffer();
        long uploaded = 0;
        Source source = null;

        try {
            source = Okio.source(file);
            long read;

            // An empty file reads -1 at once, so no progress is reported and no division happens.
            // For a 5000-byte file the calls are 2048 → 40, 4096 → 81, then 5000 → 100, because
            // integer division truncates.
            while ((read = source.read(buffer, DEFAULT_BUFFER_SIZE)) != -1) {
                uploaded += read;
                sink.write(buffer, read);
                int progress = (int) (100 * uploaded / fileLength);
                listener.onProgressUpdate(progress);
            }
        } finally {
            // source is still null if opening the file threw, so only an opened source gets
            // closed.
            if (source != null) {
                source.close();
            }
        }
    }
}
