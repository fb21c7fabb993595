/*
 * Sends one POST with no body to the URL in params[0] on a background thread, and returns the
 * reply decoded as UTF-8. An IOException is logged and becomes an empty string. Nothing in
 * doInBackground reads the context, flag or id that the constructor stores.
 */
package ch.valravo.com;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * POSTs to params[0] and hands the reply body to onPostExecute; "" when the request fails.
 */
public class Post extends AsyncTask<String, Void, String> {
    Context context;
    boolean pass;
    String id;

    public Post(Context c, boolean pass, String id) {
        this.context = c;
        this.pass = pass;
        this.id = id;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpClient client = new DefaultHttpClient();
            // params[0] must be present. Only IOException is caught; any other exception reaches
            // the AsyncTask itself.
            HttpResponse response = client.execute(new HttpPost(params[0]));
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            Log.e("Testing|Post", "" + e);
            return "";
        }
    }
}
