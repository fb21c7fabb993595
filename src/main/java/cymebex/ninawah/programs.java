/*
 * Posts to the URL passed to execute on a background thread and maps each element of the returned
 * JSON array to a map of title, description and image. The list p collects these maps and is the
 * task's result, in the form ProgramsAdapter binds.
 */
package cymebex.ninawah;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON array of programs. The result has the lowercase keys ProgramsAdapter reads.
 */
public class programs extends AsyncTask<String, Void, ArrayList> {
    ArrayList<HashMap<String, String>> p = new ArrayList<>();

    @Override
    protected ArrayList doInBackground(String... strings) {


        // Failures are printed and swallowed, so the result is empty when the request or the parse
        // of the top-level array fails. It holds only the earlier programs when an element lacks
        // title, description or image.
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(strings[0]);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Testing2", "actors asyntask try11");
            String jsonResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Log.d("Testing2", "actors asyntask try12");
            // The body must be a JSON array; an object or an empty body throws JSONException and
            // yields an empty list.
            JSONArray jsonArray = new JSONArray(jsonResult);
            Log.d("Testing2", "actors asyntask try13");
            HashMap<String, String> category = null;


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String titles = jsonObject.getString("title");
                String description = jsonObject.getString("description");
                String images = jsonObject.getString("image");


                category = new HashMap<String, String>();

                category.put("title", titles);
                category.put("description", description);
                // Adds the http scheme so that a value starting with // can be loaded as a URL.
                category.put("image", "http:" + images);
                Log.e("Testing|Programs", category + "");

                p.add(category);


            }


        } catch (JSONException jex) {
            jex.printStackTrace();
        } catch (ClientProtocolException cpe) {
            Log.d("Testing2", "catch 1");
            cpe.printStackTrace();
        } catch (IOException ioe) {
            Log.d("Testing|JP", "catch 2");
            ioe.printStackTrace();
        }


        Log.d("Testing2", "actors asyntask try14");

        return p;
    }
}
