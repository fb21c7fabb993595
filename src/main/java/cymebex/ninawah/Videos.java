/*
 * Posts to a URL on a background thread, parses the reply as a JSON array and builds one map per
 * element with the keys id, title, code, image and date. The code value is the embed markup that
 * VideosAdapter rewrites into the URL its WebView loads. The list is handed back as the AsyncTask
 * result.
 */
package cymebex.ninawah;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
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
 * Fetches a JSON array of videos. The result has lowercase keys for VideosAdapter.
 */
public class Videos extends AsyncTask<String, Void, ArrayList> {
    ArrayList<HashMap<String, String>> results = new ArrayList<>();
    XenonAdapter s;

    @Override
    protected ArrayList doInBackground(String... strings) {


        // Each checked failure is caught and only logged, so doInBackground still returns the
        // results list. The list is empty if the request or the top-level parse fails, and
        // otherwise holds the elements read before the first one that lacks any of the five keys.
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Needs the URL as the first execute argument; the post carries no body.
            HttpPost httpPost = new HttpPost(strings[0]);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Testing2", "actors asyntask try11");
            HttpEntity httpEntity = httpResponse.getEntity();
            // UTF-8 is the fallback charset when the response declares none.
            String jsonResult = EntityUtils.toString(httpEntity, "UTF-8");
            Log.d("Testing2", "actors asyntask try12");
            JSONArray jsonArray = new JSONArray(jsonResult);
            Log.d("Testing2", "actors asyntask try13");
            HashMap<String, String> category = null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String Id = jsonObject.getString("id");
                String Title = jsonObject.getString("title");
                String Code = jsonObject.getString("code");
                String Image = jsonObject.getString("image");
                String Date = jsonObject.getString("date");

                category = new HashMap<String, String>();

                category.put("id", Id);
                category.put("title", Title);
                category.put("code", Code);
                // A value starting with // becomes a full http URL.
                category.put("image", "http:" + Image);
                category.put("date", Date);
                Log.e("Testing|Programs", category + "");

                results.add(category);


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

        // results is a field, but an AsyncTask instance runs only once, so the list holds a single
        // fetch.
        return results;
    }
}
