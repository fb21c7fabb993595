/*
 * Downloads a JSON array of news items in the background and turns each element into a map with
 * the keys Id, Title, Date and Image. The maps are collected in oslist, which is returned as the
 * task's result. The URL is the first argument passed to execute.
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

public class JsonParser extends AsyncTask<String,Void,ArrayList> {
    /**
     * Maps are appended in array order. If parsing fails partway, the elements already added
     * remain in the list.
     */
    ArrayList<HashMap<String,String>> oslist=new ArrayList<HashMap<String, String>>();
    XenonAdapter s;
    @Override
    protected ArrayList doInBackground(String... params) {
        try {
            HttpClient client=new DefaultHttpClient();
            HttpPost post=new HttpPost(params[0]);
            HttpResponse response=client.execute(post);
            Log.d("Testing2","actors asyntask try11");
            String data= EntityUtils.toString(response.getEntity(),"UTF-8");
            Log.d("Testing2","actors asyntask try12");
            JSONArray jsonArray=new JSONArray(data);

            Log.d("Testing2","actors asyntask try13");
            for(int i=0;i <jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                String id=jsonObject.getString("id");
                String title=jsonObject.getString("title");
                String date=jsonObject.getString("date");
                String image=jsonObject.getString("image");
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("Id",id);
                map.put("Title",title);
                map.put("Date",date);
                map.put("Image","http:"+image);
                Log.e("Testing|JPB",""+map);
                oslist.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (ClientProtocolException e){
            Log.d("Testing2","catch 1");
            e.printStackTrace();
        }
        catch(IOException e){
            Log.d("Testing|JP","catch 2");
            e.printStackTrace();
        }
        Log.d("Testing2","actors asyntask try14");
        return oslist;
    }
}
