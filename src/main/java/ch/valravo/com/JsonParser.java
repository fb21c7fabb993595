/*
 * Fetches a list of items in the background: params[0] is POSTed to, the UTF-8 body is parsed as a
 * JSON array, and each object's id, title, date and image become one map with keys Id, Title, Date
 * and Image. Every map is appended to oslist, and that same list is the task's result. Request and
 * JSON errors are only logged, so the result is whatever was collected before the failure,
 * possibly empty.
 */
package ch.valravo.com;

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

public class JsonParser extends AsyncTask<String, Void, ArrayList> {
    /**
     * Results build up here and this list is returned as is, so items parsed before an exception
     * stay in it.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<>();
    XenonAdapter s;

    @Override
    protected ArrayList doInBackground(String... params) {

            try {
                HttpClient clientj = new DefaultHttpClient();
                HttpPost postj = new HttpPost(params[0]);
                HttpResponse responsej = clientj.execute(postj);
                Log.d("Testing2", "actors asyntask try11");
                HttpEntity entityj = responsej.getEntity();
                String data = EntityUtils.toString(entityj, "UTF-8");
                Log.d("Testing2", "actors asyntask try12");
                JSONArray jsonArray = new JSONArray( data);
                Log.d("Testing2", "actors asyntask try13");
                // A missing key in any object throws and ends the loop, keeping the items already
                // added.
                for(int i = 0; i<jsonArray.length(); i++) {
                    JSONObject Jobj = jsonArray.getJSONObject(i);
                    String id = Jobj.getString("id");
                    String title = Jobj.getString("title");
                    String date = Jobj.getString("date");
                    String image = Jobj.getString("image");

                    HashMap<String, String> map = new HashMap<>();

                    map.put("Id", id);
                    map.put("Title", title);
                    map.put("Date", date);
                    map.put("Image", "http:"+image);
                Log.e("Testing|JPB", map+"");
                    oslist.add(map);
                }

            } catch (JSONException e)
            {e.printStackTrace();
            }catch (ClientProtocolException e)
            { Log.d("Testing2", "catch 1");
                e.printStackTrace();
            }catch (IOException e) {
                Log.d("Testing|JP", "catch 2");
                e.printStackTrace();
            }
            Log.d("Testing2", "actors asyntask try14");
            // Returned even after a caught failure, so the result is never null.
            return oslist;

    }

}
