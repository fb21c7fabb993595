/*
 * Fetches a JSON array of video entries from the URL given as the first task argument on a
 * background thread and turns each object into a string map with keys id, title, code, image and
 * date. The maps collect in the results field, which the task returns whether or not the request
 * or parsing failed, so a failure yields the entries read so far or an empty list.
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

/**
 * The raw ArrayList result type carries the results list of string maps.
 */
public class Videos extends AsyncTask<String,Void,ArrayList> {


    XenonAdapter adapter;

    /**
     * Created with the task, so each task instance starts with an empty list; rows are only
     * appended, never cleared.
     */
    ArrayList<HashMap<String,String>> results=new ArrayList<HashMap<String,String>>();


    @Override
    protected ArrayList doInBackground(String... arg) {


        try{
            HttpClient httpclient = new DefaultHttpClient();
            // The URL is arg[0], so execute must be given at least one string or this throws
            // outside the caught exception types.
            HttpPost httppost = new HttpPost(arg[0]);

            HttpResponse response= httpclient.execute(httppost);

            Log.d("Testing2", "actors asyntask try11");


            HttpEntity entity = response.getEntity();
            // The whole body is read into memory as UTF-8 text before parsing.
            String responseText = EntityUtils.toString(entity, "UTF-8");

            Log.d("Testing2", "actors asyntask try12");

            // The body must be a top-level JSON array; an object or other text throws
            // JSONException and skips the loop.
            JSONArray jArr = new JSONArray(responseText);

            Log.d("Testing2", "actors asyntask try13");

            for (int i =0; i<jArr.length(); i++) {



                JSONObject jsonObject = jArr.getJSONObject(i);

                // getString throws when any of the five keys is missing, which stops the loop and
                // keeps only earlier entries.
                String id=jsonObject.getString("id");
                String title=jsonObject.getString("title");
                String code=jsonObject.getString("code");
                String image=jsonObject.getString("image");
                String date=jsonObject.getString("date");



                HashMap<String, String> hm = new HashMap<String, String>();


                hm.put("id", id);
                hm.put("title", title);
                hm.put("code", code);
                hm.put("image", "http:"+image);


                hm.put("date", date);


                Log.e("Testing|Programs",""+hm);
                results.add(hm);


            }

        }
        catch (JSONException e) {
            // Parse failures are only printed; control falls through to return the partial list.
            e.printStackTrace();
        }
        catch (ClientProtocolException e) {
            Log.d("Testing2", "catch 1");
            e.printStackTrace();
        }
        catch (IOException e) {
            Log.d("Testing|JP", "catch 2");
            e.printStackTrace();
        }

        Log.d("Testing2", "actors asyntask try14");


        // Returned on every path, never null.
        return results;


    }



}
