package ch.valravo.com;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit mono PCM from the microphone into a WAV file. Use: setOutputFile, prepare, start,
 * stop, then reset before the next prepare; release when done.
 */
public class WavAudioRecorder {
    private static final String TAG = "WavAudioRecorder";
    private static final int SAMPLE_RATE = 44100;
    /**
     * 44100 × 2 = 88200 bytes per second of recording.
     */
    private static final int BYTE_RATE = SAMPLE_RATE * 2; // mono, 2 bytes a sample

    private AudioRecord audioRecord;
    private int bufferSize;
    private String filePath;
    private RandomAccessFile file;
    private Thread thread;
    private volatile boolean recording;
    private long dataSize;

    /**
     * Each call returns a new recorder; none is shared.
     */
    public static WavAudioRecorder getInstanse() {
        return new WavAudioRecorder();
    }

    public void setOutputFile(String path) {
        filePath = path;
    }

    /**
     * Opens the output file, empties it and writes a WAV header whose sizes stop() fills in.
     */
    public void prepare() {
        // Refusing a second prepare keeps a file that is being written from being reopened and
        // truncated.
        if (file != null || filePath == null) {
            Log.e(TAG, "prepare() called twice or without an output file");
            return;
        }
        if (audioRecord == null) {
            // Never less than 4096 bytes. getMinBufferSize returns a negative error code for an
            // unsupported format, and max then gives 4096.
            bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
            // The AudioRecord buffer is twice the size of one read, leaving slack between reads.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        }
        try {
            file = new RandomAccessFile(filePath, "rw");
            // Truncating removes the tail of a longer file left at this path, which would
            // otherwise follow the new data.
            file.setLength(0);
            writeHeader(file);
            dataSize = 0;
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed", e);
            // After a failure, file is null again, so start() refuses to run and stop() does
            // nothing.
            closeFile();
        }
    }

    /**
     * Starts the microphone and a thread that copies what it reads to the file.
     */
    public void start() {
        if (file == null || recording) {
            Log.e(TAG, "start() called before prepare() or while recording");
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // The microphone could not be opened; stop() still leaves an empty WAV.
            Log.e(TAG, "AudioRecord.startRecording() failed", e);
            return;
        }
        // Set before the thread starts, so the loop does not end at once.
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        thread.start();
    }

    private void record() {
        byte[] buffer = new byte[bufferSize];
        long startNanos = System.nanoTime();
        try {
            while (recording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    Log.e(TAG, "AudioRecord.read() failed: " + n);
                    break;
                }
                file.write(buffer, 0, n);
                // Only the recording thread writes dataSize. stop() reads it after join(), which
                // makes the final value visible.
                dataSize += n;
                // A real microphone delivers data in real time and this never waits; a source that
                // answers at once (Robolectric's shadow) is held to that pace.
                long aheadMs = dataSize * 1000 / BYTE_RATE
                        - (System.nanoTime() - startNanos) / 1000000;
                // For example, 176400 bytes written 1500 ms in gives 2000 − 1500 = 500 ms ahead,
                // so the thread sleeps 500 ms.
                if (aheadMs > 0) {
                    Thread.sleep(aheadMs);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "writing the recording failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops recording, writes the final sizes into the header and closes the file.
     */
    public void stop() {
        if (file == null) {
            return;
        }
        // If start() never ran or failed, only the header is finished, which leaves a WAV file
        // with no samples.
        if (recording) {
            recording = false;
            try {
                // Waiting for the thread ensures no sample write overlaps the header rewrite
                // below.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
            audioRecord.stop();
        }
        try {
            // Offset 4 holds the RIFF size and offset 40 the data size. Both are little-endian,
            // while writeInt is big-endian, hence reverseBytes. For example, 88200 data bytes give
            // a RIFF size of 88236.
            file.seek(4);
            // The int cast wraps past 2^31 − 1 bytes, which is about 6.7 hours at 88200 bytes per
            // second.
            file.writeInt(Integer.reverseBytes((int) (36 + dataSize)));
            file.seek(40);
            file.writeInt(Integer.reverseBytes((int) dataSize));
        } catch (IOException e) {
            Log.e(TAG, "finishing the WAV header failed", e);
        }
        closeFile();
    }

    /**
     * Back to the state before prepare(), keeping the output file and the microphone.
     */
    public void reset() {
        stop();
    }

    public void release() {
        // Stopping first means the recording thread has ended before the AudioRecord is released.
        reset();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Log.e(TAG, "closing the file failed", e);
            }
            file = null;
        }
    }

    /**
     * The 44-byte header of a PCM WAV file, mono 16-bit, with both sizes zero.
     */
    private static void writeHeader(RandomAccessFile f) throws IOException {
        f.writeBytes("RIFF");
        f.writeInt(0); // 36 + data size, filled in by stop()
        f.writeBytes("WAVE");
        f.writeBytes("fmt ");
        // Every field after the chunk names is little-endian, so each value is byte-reversed. The
        // zero sizes need no reversal.
        f.writeInt(Integer.reverseBytes(16)); // size of this chunk
        f.writeShort(Short.reverseBytes((short) 1)); // PCM
        f.writeShort(Short.reverseBytes((short) 1)); // channels
        f.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        f.writeInt(Integer.reverseBytes(BYTE_RATE));
        // 1 channel × 16 bits ÷ 8 = 2 bytes per frame.
        f.writeShort(Short.reverseBytes((short) 2)); // bytes per frame
        f.writeShort(Short.reverseBytes((short) 16)); // bits per sample
        f.writeBytes("data");
        f.writeInt(0); // data size, filled in by stop()
    }
}
