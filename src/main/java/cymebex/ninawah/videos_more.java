/*
 * Loads one more page of videos on a background thread. It posts to the given URL, parses the JSON
 * array reply and returns a list of maps keyed id, title, code, image and date. The output has the
 * same shape as the first page's, so it can be added to a VideosAdapter through setlistget.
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
 * Same fetch and mapping as Videos, giving lowercase keys for VideosAdapter. It is used for loading further
 * pages.
 */
public class videos_more extends AsyncTask<String,Void,ArrayList>
{

    /**
     * Returned as the task result, so the caller receives the same list object the loop appended
     * to.
     */
    ArrayList<HashMap<String,String>> results = new ArrayList<>();
    XenonAdapter s;

    @Override
    protected ArrayList doInBackground(String... strings) {


        // Each caught failure is logged and ignored, so a failed request returns an empty page. An
        // element missing any of the five keys ends the page early, keeping the items read before
        // it.
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            // The URL comes from the first execute argument and is sent as a POST with no body.
            HttpPost httpPost = new HttpPost(strings[0]);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Testing2","actors asyntask try11");
            HttpEntity httpEntity = httpResponse.getEntity();
            String jsonResult = EntityUtils.toString(httpEntity, "UTF-8");
            Log.d("Testing2","actors asyntask try12");
            JSONArray jsonArray = new JSONArray(jsonResult);
            Log.d("Testing2","actors asyntask try13");
            HashMap<String,String> category=null;


            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String Id=jsonObject.getString("id");
                String Title = jsonObject.getString("title");
                String Code =jsonObject.getString("code");
                String Image = jsonObject.getString("image");
                String Date = jsonObject.getString("date");

                category=new HashMap<String,String>();

                category.put("id",Id);
                category.put("title",Title);
                category.put("code", Code);
                // Prepending http: completes a value that starts with //.
                category.put("image", "http:" + Image);
                category.put("date",Date);
                Log.e("Testing|Programs",category+"");

                results.add(category);


            }



        }
        catch (JSONException jex)
        {
            jex.printStackTrace();
        }
        catch (ClientProtocolException cpe)
        {

            Log.d("Testing2","catch 1");
            cpe.printStackTrace();
        }
        catch (IOException ioe)
        {
            Log.d("Testing|JP","catch 2");
            ioe.printStackTrace();
        }


        Log.d("Testing2","actors asyntask try14");

        return results;
    }
}
