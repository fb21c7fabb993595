/*
 * Previews and uploads the files whose paths arrive in the "filePath" intent extra to a fixed HTTP
 * endpoint, tagging each with the "msgID" extra. onCreate shows the first file and starts
 * UploadFileToServer. Its background loop posts the files one by one, moves the preview to each
 * later file on the UI thread and publishes per-file progress. The shared result field carries the
 * outcome to onPostExecute, which leaves the screen on success and shows a T toast on error.
 */
package ch.valravo.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Activity class for uploading media (image/video) to server.
 */

public class UploadActivity extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private ImageView imgPreview;
    private VideoView vidPreview;
    private TextView txtPercentage;

    /**
     * Replaced in onCreate by the list from the intent; read both on the UI thread and by the
     * background upload.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Written by the background loop before each request and read by the progress listener to turn
     * bytes sent into a percentage.
     */
    long totalSize = 0;
    private String msgID;
    /**
     * Set to "err" by any failed file and read back in onPostExecute; the task's own return value
     * is only logged.
     */
    String result = "ok";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        vidPreview = (VideoView) findViewById(R.id.videoPreview);

        Intent intent = getIntent();


        filePaths = intent.getStringArrayListExtra("filePath");
        Log.e("Testing fp", filePaths.toString());

        msgID = intent.getStringExtra("msgID");
        Log.e("Testing x up", msgID);
        // Displaying the image or video on the screen
        if (!filePaths.isEmpty()) {
            // The preview is shown before the upload starts; with an empty list neither happens
            // and only the toast below appears.
            previewMedia(1000);

            // uploading the file to server
            new UploadFileToServer().execute();

        } else {
            Toast.makeText(getApplicationContext(),"Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }

    }

    // 1000 stands for the first file in filePaths
    private void previewMedia(int i) {
        boolean isImage;

        // Image or video is judged by the file ending only, in any case: jpg, jpeg or png.
        if (i == 1000) {

            isImage = filePaths.get(0).toLowerCase().endsWith("jpg")
                    || filePaths.get(0).toLowerCase().endsWith("jpeg")
                    ||
                    filePaths.get(0).toLowerCase().endsWith("png");
        } else {
            isImage = filePaths.get(i).toLowerCase().endsWith("jpg")
                    || filePaths.get(i).toLowerCase().endsWith("jpeg")
                    ||
                    filePaths.get(i).toLowerCase().endsWith("png");
        }

        if (isImage) {
            imgPreview.setVisibility(View.VISIBLE);
            vidPreview.setVisibility(View.GONE);

            // bimatp factory
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes at an eighth of the width and height, so a 4000x3000 photo
            // becomes 500x375, 1/64 of the pixels.
            options.inSampleSize = 8;

            final Bitmap bitmap;
            if (i == 1000) {
                bitmap = BitmapFactory.decodeFile(filePaths.get(0), options);

            } else {
                bitmap = BitmapFactory.decodeFile(filePaths.get(i), options);
            }

            imgPreview.setImageBitmap(bitmap);
        } else {
            imgPreview.setVisibility(View.GONE);
            vidPreview.setVisibility(View.VISIBLE);
            if (i == 1000) {
                vidPreview.setVideoPath(filePaths.get(0));
            } else {
                vidPreview.setVideoPath(filePaths.get(i));
            }
            // start playing
            vidPreview.start();

        }

    }


    /**
     * Uploading the file to server
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // setting progress bar
            progressBar.setProgress(0);
            super.onPreExecute();

        }

        /**
         * progress[0] is the percentage and progress[1] the 1-based file number, so the second of
         * three files at 25% reads "(2/3) 25%".
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            progressBar.setVisibility(View.VISIBLE);

            // updating progress bar value
            progressBar.setProgress(progress[0]);
            // updating percentage value
            txtPercentage.setText("(" + progress[1] + "/" + filePaths.size() + ") " + String.valueOf(progress[0]) + "%");

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Posts each file in turn on the same HttpPost, with a new entity for each; only the last
         * response or error is returned, and any failure is marked in result.
         */
        private String uploadFile() {
            String responseString = null;
            // Reset at the start so that an error from an earlier run does not stick; within this
            // run nothing sets it back to "ok".
            result = "ok";

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://media-upload.example/ch2/mobile_app/uploadContactUs.php");

            try {
                for (int i = 0; i < filePaths.size(); i++) {

                    // The first file is already previewed by onCreate; later ones are shown on the
                    // UI thread because views may only be touched there.
                    if (i != 0) {
                        final int finalI = i;
                        UploadActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                previewMedia(finalI);
                            }
                        });
                    }
                    // Copied into a final local so the anonymous listener can use it; it is the
                    // 1-based number shown in the progress text.
                    final int fileNumber = i + 1;
                    AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                            new AndroidMultiPartEntity.ProgressListener() {

                                @Override
                                public void transferred(long num) {
                                    // totalSize holds the current entity's length by the time
                                    // bytes are sent, so 512 of 2048 bytes publishes 25.
                                    publishProgress((int) ((num / (float) totalSize) * 100), fileNumber);
                                }
                            });


                    String filePath = filePaths.get(i);
                    File sourceFile = new File(filePath);
                    // Adding file data to http body
                    entity.addPart("uploadedfile", new FileBody(sourceFile));

                    // Extra parameters if you want to pass to server
                    // StringBody throws on a null value, so msgID must be present.
                    entity.addPart("msgID", new StringBody(msgID));

                    Log.e("Testing uts", msgID);
                    entity.addPart("sys", new StringBody("Android"));


                    // Measured after all parts are added, so the length covers the file and both
                    // text fields.
                    totalSize = entity.getContentLength();
                    httppost.setEntity(entity);

                    // Making server call
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity r_entity = response.getEntity();

                    int statusCode = response.getStatusLine().getStatusCode();
                    // A non-200 reply marks the run as failed, but the loop goes on with the next
                    // file.
                    if (statusCode == 200) {
                        // Server response
                        responseString = EntityUtils.toString(r_entity);
                    } else {
                        // The unread reply would hold the client's one connection.
                        EntityUtils.consume(r_entity);
                        responseString = "Error occurred! Http Status Code: "
                                + statusCode;
                        result = "err";
                    }

                }

            } catch (ClientProtocolException e) {
                // A transport error ends the loop, so the remaining files are not sent.
                responseString = e.toString();
                result = "err";
                Log.e("Testing uts1err", msgID);
            } catch (IOException e) {
                responseString = e.toString();
                result = "err";
                Log.e("Testing uts2err", msgID);
            }
            // Runs after success and after either caught exception, closing the client's
            // connections.
            httpclient.getConnectionManager().shutdown();

            return responseString;

        }


        @Override
        protected void onPostExecute(String result) {
            // The parameter result is the server text or error message and is only logged; the
            // decision below reads the field through UploadActivity.this.
            Log.e(TAG + " X", "XResponse from server: " + result);

            // Leaves the screen when the upload worked; a failed one shows the error and stays.
            if (UploadActivity.this.result.equals("err")) {
                new T(UploadActivity.this, "حصل خطأ في عملية الارسال", UploadActivity.this);
            } else {
                onBackPressed();
            }
            super.onPostExecute(result);
        }


    }
}
