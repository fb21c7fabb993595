package ch.valravo.com;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart request body that reports to a listener how many bytes of it have been written so far,
 * so an upload can show its progress.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Each call wraps the stream in a new counter, so writing the body a second time reports
        // from zero again. Headers and boundaries pass through the counter too, so the total
        // reaches the whole body length.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    /**
     * Told the running total of bytes written after each write.
     */
    public interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Passes everything on to the wrapped stream and counts the bytes.
     */
    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // This writes to out directly instead of calling super. The inherited version loops
            // over write(int), which would count every byte twice.
            out.write(b, off, len);
            transferred += len;
            // The listener runs on the writing thread, once per write call, and gets the running
            // total, not the size of this write.
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
