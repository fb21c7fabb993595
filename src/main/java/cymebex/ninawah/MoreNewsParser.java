/*
 * Downloads a JSON array of news items on a background thread and turns each element into a map
 * with the capitalised keys Id, Title, Date and Image, which XenonAdapter reads. doInBackground
 * posts to the URL given as the first argument, parses the response body and appends one map per
 * element to oslist, which it returns.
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

public class MoreNewsParser extends AsyncTask<String,Void,ArrayList>
{

    ArrayList<HashMap<String,String>> oslist = new ArrayList<>();

    @Override
    protected ArrayList doInBackground(String... strings) {


        // JSON, protocol and I/O failures are only printed, so the caller gets an empty list when
        // the request fails. It gets a partial list when an element lacks a key, because getString
        // throws for a missing key and ends the loop there.
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            // The URL must be the first execute argument; with no argument the array access throws
            // outside this try.
            HttpPost httpPost = new HttpPost(strings[0]);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Testing7","actors asyntask try11");
            String jsonResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Log.d("Testing7","actors asyntask try12");
            JSONArray jsonArray = new JSONArray(jsonResult);
            Log.d("Testing7","actors asyntask try13");
            HashMap<String,String> category=null;


            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String Id=jsonObject.getString("id");
                String Title = jsonObject.getString("title");
                String Date =jsonObject.getString("date");
                String Image = jsonObject.getString("image");

                category=new HashMap<String,String>();

                category.put("Id",Id);
                category.put("Title",Title);
                category.put("Date", Date);
                // The prefix turns a value starting with // into an http URL that Picasso can
                // load.
                category.put("Image", "http:" + Image);


                oslist.add(category);


            }



        }
        catch (JSONException jex)
        {
            jex.printStackTrace();
        }
        catch (ClientProtocolException cpe)
        {

            cpe.printStackTrace();
        }
        catch (IOException ioe)
        {

            ioe.printStackTrace();
        }


        Log.d("Testing7","actors asyntask try14");

        return oslist;
    }
}
