/*
 * Screen where the user types a short message, then gives a name and city in a dialog before it is
 * posted to the server. The send button opens the dialog, whose send action joins name, city and
 * message into finalMessage and starts UploadFileToServer, which posts it as multipart form data
 * with a progress bar. Both upload paths report through the shared result field, set to "fine" or
 * "err", which the completion code reads to either leave the screen or report an error. The
 * question ID sent with every message comes from TinyDB under the key "QID".
 */
package ch.valravo.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WriteToUs extends Activity {
    boolean dismiss=false;
    EditText messageInput;
    String message;
    /**
     * Loaded once in onCreate and sent as question_ID with each message.
     */
    String questionId;
    TinyDB tinyDB;
    /**
     * Outcome flag shared between the background work and the UI callbacks: "fine" on success,
     * "err" on any failure.
     */
    String result;
    /**
     * Name-and-city prefix plus the typed message; only this combined text is uploaded by
     * UploadFileToServer.
     */
    String finalMessage;
    String nameandcity;


    Button send;
    /**
     * Byte length of the multipart body, used as the denominator for upload progress.
     */
    long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.writetous);


        Typeface tf = Typeface.createFromAsset(getBaseContext().getAssets(), "stc.otf");
        tinyDB=new TinyDB(this);
        // The question ID is read once here, so a later change under "QID" is not seen by this
        // screen.
        questionId=tinyDB.getString("QID");

        send = (Button) findViewById(R.id.sendmsg);

        send.setTypeface(tf);
        final TextView counting=(TextView)findViewById(R.id.counting);


        messageInput = (EditText) findViewById(R.id.textwrite);
        // The length filter caps input at 120 characters, matching the counter's /120 display.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(120);
        messageInput.setFilters(FilterArray);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Because of the filter the length never exceeds 120, so the counter updates on
                // every change, e.g. 45 characters shows 45/120.
                if (s.length()<=120){
                    counting.setText(s.length()+"/120");
                }
                // Send is enabled only while the text is longer than two characters.
                if (s.length()>2){
                    send.setEnabled(true);
                } else {
                    send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        final Typeface tfd = Typeface.createFromAsset(getBaseContext().getAssets(), "stc.otf");

        // Second step of sending: a dialog asking for name and city, built once and reused on
        // every send click.
        final Dialog dialog = new Dialog(WriteToUs.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.candn_dialog_lay);
        // Not cancelable, so it closes only through its back or send action.
        dialog.setCancelable(false);
        final   TextView blad= (TextView) dialog.findViewById(R.id.dialog_bla_tv);
        blad.setTypeface(tfd);

        final TextView dialogSend = ( TextView ) dialog.findViewById(R.id.send_tv);
        dialogSend.setTypeface(tfd);

        final TextView dialogBack = ( TextView ) dialog.findViewById(R.id.back_tv);
        dialogBack.setTypeface(tfd);

      final   EditText name = (EditText) dialog.findViewById(R.id.n_et);
        name.setTypeface(tfd);

        final EditText city = (EditText) dialog.findViewById(R.id.c_et);
        city.setTypeface(tfd);


        dialogBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }

        });

        dialogSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Either field longer than one character is enough; a two-letter name with an
                // empty city passes.
                if (city.length() > 1 || name.length() > 1) {
                    // Builds a labelled prefix from name and city that is placed before the
                    // message.
                    nameandcity = " الاسم: " + name.getText ( ).toString ( ) + " - المدينه:  " + city.getText ( ).toString ( ) + " " ;
                     dialog.dismiss ( );

                        // Uses the message captured when send was clicked, joined to the prefix
                        // with " / ".
                        finalMessage =nameandcity +" / " +message;

                            // A new task is created on each accepted send, since an AsyncTask
                            // instance can execute only once.
                            new UploadFileToServer ( ).execute ( );

                } else {

                    new T(WriteToUs.this,"يرجى ادخال البيانات اعلاه",WriteToUs.this);

                }

            }
        });


        messageInput.setTypeface(tf);


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured at click time; edits made while the dialog is open are not
                // included.
                message=messageInput.getText().toString();


                dialog.show();

            }
        });


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation after the base call finishes the activity; also used to
        // leave after a successful upload.
        overridePendingTransition(R.anim.pullinright,R.anim.pushoutleft);

    }

    /**
     * Posts the message URL-encoded as a form body together with sys=Android and the question ID,
     * then sets result to "fine" only if the reply contains "received" anywhere; any IOException
     * also yields "err". Blocks on network I/O, so it must not run on the main thread.
     */
    protected void sendmsg(String message) {


        String urlEncoded = null;
        try {
            urlEncoded = URLEncoder.encode(message, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is reported unsupported, the raw text is sent instead.
            urlEncoded = message;
            e.printStackTrace();
        }


        String data = "sys=Android&message=" + urlEncoded+"&question_ID="+questionId;

        try {


            URL url = new URL("http://api.example/ch2/mobile_app/uploadMessage.php");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // setDoOutput plus the form content type make the body below a URL-encoded POST.
            conn.setRequestMethod("POST");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            InputStreamReader isr = new InputStreamReader(conn.getInputStream());
            BufferedReader in = new BufferedReader(isr);
            StringBuilder value = new StringBuilder();
            String inputLine;

            // The reply is read line by line with a newline appended after each, so the substring
            // check sees the full text.
            while ((inputLine = in.readLine()) != null) {

                value.append(inputLine + "\n");

            }
            String contents = value.toString();
            Log.e("Testing", "Message from Server: \n" + contents);

            // A substring test, so any reply mentioning "received", even inside other text, counts
            // as success.
            if (contents.contains("received")) {
                result = "fine";
            } else {

                result = "err";
            }

            isr.close();
            in.close();

        } catch (IOException e) {

            result = "err";
            e.printStackTrace();
        }
    }

    /**
     * Sends finalMessage as multipart form data with a progress bar, then leaves the screen, or
     * stays with the message and shows the error when the upload failed.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Horizontal progress dialog that blocks the screen for the whole upload; dismissed in
         * onPostExecute.
         */
        private final ProgressDialog dialog = new ProgressDialog(WriteToUs.this);
        String TAG="TestingVU";
        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user cannot leave it while the request is still running.
            dialog.setCancelable(false);
            dialog.show();


            dialog.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Called on the UI thread with the percentage published from the upload listener.
            dialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();


        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            // Reset to "fine" at the start so a failure from an earlier attempt does not carry
            // over; each failure branch below sets it back to "err".
            result = "fine";

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("http://api.example/ch2/mobile_app/uploadMessage.php");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Float division avoids integer truncation to zero: 512 of 2048
                                // bytes gives 0.25 * 100 = 25 percent.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                Charset chars = Charset.forName("UTF-8");


                // The sys and question_ID parts use the default charset; only the message part is
                // explicitly UTF-8, since it carries the typed and labelled text.
                entity.addPart("sys", new StringBody("Android"));
                entity.addPart("question_ID", new StringBody(questionId));
                entity.addPart("message", new StringBody(finalMessage,chars));

                // Measured after all parts are added and before execute, since the listener
                // divides by it while the body is written.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                // Only status 200 keeps the body; the reply text itself is not inspected for
                // success.
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    // Non-200 replies become a text description instead of the body, and a
                    // failure for the caller.
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    result = "err";
                }

            } catch (ClientProtocolException e) {
                // Exceptions become the returned string, which onPostExecute only logs.
                responseString = e.toString();
                result = "err";
            } catch (IOException e) {
                responseString = e.toString();
                result = "err";
            }
            // Runs after success and after either caught exception, releasing the client's
            // connections.
            httpclient.getConnectionManager().shutdown();

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // The parameter named result is the server reply and shadows the outer field, so the
            // outcome check reads WriteToUs.this.result.
            Log.e(TAG, "Response from server: " + result);

            dialog.dismiss();
            // Leaves the screen when the upload worked; a failed one shows the error and keeps the
            // message for another try.
            if (WriteToUs.this.result.equals("err")) {
                new T(WriteToUs.this,"حصل خطأ في عملية الارسال",WriteToUs.this);
            } else {
                // Same exit path as the back button, including its animation.
                onBackPressed();
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Alternative sender that runs sendmsg in the background and reports the outcome through the
     * result field.
     */
    public class uploadmsg extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(final String... params) {
                // The Runnable is run directly, so sendmsg executes on the task's background
                // thread, not a new one.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        sendmsg(params[0]);

                    }
                };
                r.run();
                // The returned value is not used; onPostExecute decides only from the result
                // field.
                return "xx";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // result is set by sendmsg before this runs, since onPostExecute follows
                // doInBackground.
                if (result.equals("err")) {
                    new T(WriteToUs.this,"حصل خطأ في عملية الارسال",WriteToUs.this);
                    // Re-enables input after a failure so the user can send again.
                    send.setEnabled(true);
                    messageInput.setEnabled(true);

                } else {

                    new T(WriteToUs.this,"تمت العمليه بنجاح",WriteToUs.this);

                    onBackPressed();
                }

            }
        }

}
