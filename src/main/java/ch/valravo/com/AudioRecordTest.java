/*
 * Records an answer for the question whose id TinyDB holds under "QID", lets the user play it
 * back, and uploads it. A record press runs a four-second countdown; then the count-up timer
 * starts the recorder at second 0 and stops it when the user presses again or when more than
 * recinterval seconds have passed. Recording, playback and upload all use the one path in
 * mFileName. Upload sends that file and the question id as multipart form data in the background
 * with a progress dialog, closing the screen on success and keeping it open on error.
 */
package ch.valravo.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AudioRecordTest extends Activity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaController.MediaPlayerControl {
    private static final String LOG_TAG = "Debug N";
    /**
     * Static, so each new instance of the screen reassigns it; as the path never changes, every
     * take overwrites the same audiorecordtest.wav in the external storage root.
     */
    private static String mFileName = null;
    CountDownTimer countDownTimer;
    CountUpTimer countUpTimer;
    /**
     * True while no take is running: onTick sets it false once recording starts at second 0 and
     * back to true when the take ends, and onClick uses it to choose between starting and
     * stopping.
     */
    boolean mStartRecording = true;
    boolean mStartPlaying = true;
    TextView ntv;
    ImageView recordiv, listeniv, uploadiv;
    String tag = "Testing";
    boolean isRecording, stoprec = false, startrec = true;
    String qid;
    Context context;
    TinyDB tinyDB;
    String filepath;
    /**
     * Byte length of the multipart body; the progress listener divides by it.
     */
    long totalSize = 0;
    TextView textpercentage;
    private WavAudioRecorder mRecorder;
    private MediaPlayer mPlayer = null;
    private ProgressBar progressBar;
    /**
     * Outcome of the last upload, "ok" or "err", written on the background thread and read in
     * onPostExecute.
     */
    String result = "ok";
    /**
     * Recording limit in seconds; onCreate replaces the 30 with 120 before the timer is built.
     */
    int recinterval = 30;
    Tracker mTracker;

    public AudioRecordTest() {
        // Runs before onCreate, so the path is ready when onCreate passes it to setOutputFile.
        mFileName = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        mFileName += "/audiorecordtest.wav";
        Log.e("Debug X", mFileName);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.audiorec);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("سجل رايك");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The recorder is fetched here only; onPause releases it, and the next prepare() opens the
        // microphone again.
        mRecorder = WavAudioRecorder.getInstanse();
        mRecorder.setOutputFile(mFileName);

        tinyDB = new TinyDB(this);
        context = this;
        qid = tinyDB.getString("QID");
        // Leaves only the record button usable at first; findViewById works here because
        // setContentView has already run.
        DisableButtons(R.id.recnowiv, false);
        recinterval = 120;
        countUpTimer = new CountUpTimer(1000) {
            @Override
            public void onTick(long elapsedTime) {
                // Whole seconds, e.g. 121000 ms gives 121, which exceeds the 120 limit and ends
                // the take in the else branch.
                int seconds = (int) (elapsedTime / 1000);

                if (seconds <= recinterval) {
                    if (seconds == 0) {
                        // Recording starts at second 0; the flag keeps a second tick at zero from
                        // starting it again.
                        if (mStartRecording) {
                            onRecord(mStartRecording);
                            mStartRecording = false;
                            Log.e(LOG_TAG, mStartRecording + " rec started");
                        }
                    } else if (seconds == 2) {
                        // The record button, disabled during the countdown, comes back at second 2
                        // so the user can stop the take.
                        recordiv.setEnabled(true);
                        recordiv.setAlpha(1f);
                    }
                    // The field isRecording marks that a recording is running.
                    isRecording = true;
                    ntv.setText("جاري التسجيل...\n" + seconds);
                } else if (isRecording) {
                    recordiv.setImageResource(R.drawable.record);
                    onRecord(mStartRecording);
                    mStartRecording = true;
                    finishedRecording();
                    ntv.setText("تم التسجيل بنجاح\nاضغط ارسال او قم بالاستماع او اعادة التسجيل مره اخرى");
                    isRecording = false;
                }
            }

            @Override
            public void stop() {
                super.stop();
                recordiv.setImageResource(R.drawable.record);
                // The same finish sequence as in onTick. The isRecording check keeps the recorder from
                // being stopped a second time if the limit has already ended the recording.
                if (isRecording) {
                    recordiv.setImageResource(R.drawable.record);
                    onRecord(mStartRecording);
                    mStartRecording = true;

                    finishedRecording();
                    ntv.setText("تم التسجيل بنجاح\nاضغط ارسال او قم بالاستماع او اعادة التسجيل مره اخرى");
                    isRecording = false;
                }
            }

        };
        // Four-second countdown with one-second ticks showing whole seconds left, e.g. 2500 ms
        // left shows 2; each tick keeps the record button disabled, and onFinish hands over to the
        // count-up timer.
        countDownTimer = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                ntv.setText("" + millisUntilFinished / 1000);
                recordiv.setEnabled(false);
                recordiv.setAlpha(0.4f);
            }

            public void onFinish() {

                countUpTimer.start();
            }
        };
        Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(),
                "stc.otf");
        // Applying font

        ntv = (TextView) findViewById(R.id.notifi);
        ntv.setTypeface(font);
        recordiv = (ImageView) findViewById(R.id.recnowiv);
        recordiv.setOnClickListener(this);

        listeniv = (ImageView) findViewById(R.id.listeniv);

        // Listen and upload stay off until a take finishes and finishedRecording turns them on.
        listeniv.setEnabled(false);
        listeniv.setOnClickListener(this);
        uploadiv = (ImageView) findViewById(R.id.uploadiv);

        uploadiv.setEnabled(false);


        uploadiv.setOnClickListener(this);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.recnowiv:
                // A new take: listen and upload are disabled and the icon shows stop, but
                // recording itself begins only after the countdown.
                if (mStartRecording) {
                    DisableButtons(R.id.recnowiv, false);
                    Log.e(tag, "Start rec button");
                    recordiv.setImageResource(R.drawable.stop);
                    countDownTimer.start();
                } else {// stop rec
                    Log.e(tag, "Stop rec button");
                    // Stopping goes through the overridden stop, which ends the take and enables
                    // the buttons.
                    countUpTimer.stop();
                    recordiv.setImageResource(R.drawable.record);
                }
                Log.e(tag, "oneiv clicked final" + stoprec + startrec);
                break;

            case R.id.listeniv:
                // All three buttons stay off during playback; onCompletion turns them back on.
                listeniv.setAlpha(0.4f);
                listeniv.setEnabled(false);
                recordiv.setAlpha(0.4f);
                recordiv.setEnabled(false);
                uploadiv.setAlpha(0.4f);
                uploadiv.setEnabled(false);
                onPlay(mStartPlaying);

                Log.e(tag, " play 1" + mStartPlaying);
                break;
            case R.id.uploadiv:
                // The upload task reads filepath, set here to the shared recording path.
                filepath = mFileName;
                new UploadFileToServer().execute();
                break;
            default:
                break;
        }
    }

    public void finishedRecording() {
        ntv.setText("تم التسجيل بنجاح\nاضغط ارسال او قم بالاستماع او اعادة التسجيل مره اخرى");
        // Enables all three buttons, for listening, uploading or a new take.
        DisableButtons(R.id.recnowiv, true);
    }

    /*
     * Uploading the file to server
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        String TAG = "TestingVU";
        /**
         * Not cancelable, so the screen is blocked until onPostExecute dismisses it.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                AudioRecordTest.this);

        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setProgress(0);

            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Updating progress bar value
            dialog.setProgress(progress[0]);

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;
            // Reset on each run so an earlier failure does not carry into this upload.
            result = "ok";

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(CLinks.post_rec_answer);
            try {
                final AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Float division keeps the fraction, which long division would cut
                                // to 0 until the end; e.g. 50000 of a 200000 totalSize gives 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(filepath);

                // Adding file data to http body
                entity.addPart("uploadedfile", new FileBody(sourceFile));

                // Extra parameters
                entity.addPart("sys", new StringBody("Android"));
                entity.addPart("question_ID", new StringBody(qid));

                // Set before execute, since the listener divides by it while the body is being
                // written.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 counts as success; any other code becomes an error text and sets
                // result to "err".
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    result = "err";
                }

            } catch (ClientProtocolException e) {
                // Any network failure is returned as text and marked in result, so onPostExecute
                // always runs and tells the user.
                responseString = e.toString();
                result = "err";
            } catch (IOException e) {
                responseString = e.toString();
                result = "err";
            }
            // Reached after success and after a caught exception alike, freeing the client's
            // connections.
            httpclient.getConnectionManager().shutdown();

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // The parameter shadows the field: it holds the response text, which is only logged,
            // while the outcome is read from the field.
            Log.e(TAG, "Response from server: " + result);

            dialog.dismiss();
            // The screen is closed after a successful upload; after a failed one it stays, with
            // the recording, for another try.
            if (AudioRecordTest.this.result.equals("err")) {
                new T(AudioRecordTest.this, "حصل خطأ في عملية الارسال", AudioRecordTest.this);
            } else {
                onBackPressed();
            }
            super.onPostExecute(result);
        }

    }

    private void onRecord(boolean start) {
        if (start) {
            File pcmFile = new File(mFileName);
            // Any earlier take at the path is deleted before recording starts again.
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    private void startPlaying() {

        // A player left from an earlier run is released first.
        if (mPlayer != null) {
            stopPlaying();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);

        try {
            // Prepared synchronously before start; when playback ends, onCompletion runs through
            // the listener set above.
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            // No completion will come, so the buttons are turned back on here.
            onCompletion(mPlayer);
        }
    }

    private void stopPlaying() {
        // Only called when mPlayer is set: from onClick never, as mStartPlaying is always true,
        // and from startPlaying to release the previous player.
        mPlayer.release();
        mPlayer = null;

    }

    void startRecording() {
        mRecorder.prepare();
        mRecorder.start();
        Log.e("Testing k", "is recording new");
    }

    void stopRecording() {
        // Reached through onRecord(false) when a take ends, stopping and then resetting the
        // recorder.
        mRecorder.stop();
        mRecorder.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecorder != null) {
            mRecorder.release();
        }

        // Nulled after release so startPlaying does not release it a second time.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity; onPostExecute relies on this to leave after a successful
        // upload.
        overridePendingTransition(R.anim.pullinright, R.anim.pushoutleft);
    }

    /**
     * Also called directly from startPlaying when preparing fails.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        listeniv.setAlpha(1f);
        listeniv.setEnabled(true);
        recordiv.setAlpha(1f);
        recordiv.setEnabled(true);
        uploadiv.setAlpha(1f);
        uploadiv.setEnabled(true);
    }

    /**
     * These MediaController.MediaPlayerControl methods do nothing or return fixed values
     * (isPlaying true, durations and positions 0, no pause or seek); playback runs on mPlayer
     * directly.
     */
    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {

    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Enables only the button with id enabledId and disables the other two. When all is true, all
     * three are enabled instead.
     */
    public void DisableButtons(int enabledId, boolean all) {
        // E.g. DisableButtons(R.id.recnowiv, false) sets listen and upload to alpha 0.4 and
        // disabled, and record to alpha 1 and enabled.
        int[] ints = {R.id.listeniv, R.id.recnowiv, R.id.uploadiv};
        for (int i = 0; i < ints.length; i++) {
            ImageView iv = (ImageView) findViewById(ints[i]);
            if (enabledId != ints[i] && !all) {

                iv.setAlpha(0.4f);
                iv.setEnabled(false);
            } else {
                try {
                    iv.setEnabled(true);
                    iv.setAlpha(1f);
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
        }

    }
}
