/*
 * Fetches program entries in a background task. The response to a POST on params[0] is read as
 * UTF-8 and parsed as a JSON array, and each element is copied into a map with title, description
 * and image. The maps collect in items, which is returned even after a caught network or parse
 * error. In that case it holds only the entries built before the failure.
 */
package ch.valravo.com;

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

public class programs extends AsyncTask<String, Void, ArrayList>
{
	/**
	 * Result list; the lowercase keys written below must match whatever reads these maps.
	 */
	ArrayList<HashMap<String, String>> items=new ArrayList<HashMap<String, String>>();
	@Override
	protected ArrayList doInBackground(String... params)
	{
		try 
		{

		HttpClient clientj =new DefaultHttpClient();
		HttpPost postj = new HttpPost(params[0]);
		HttpResponse responsej = clientj.execute(postj);
		Log.d("Testing2","actors asyntask try11");

		String data = EntityUtils.toString(responsej.getEntity(),"UTF-8");
		Log.d("Testing2","actors asyntask try12");
		
			JSONArray jsonArray = new JSONArray(data);
			Log.d("Testing2","actors asyntask try13");
			// A JSONException from any element, such as a missing "description", stops the loop;
			// entries already added remain.
			for(int i = 0;i < jsonArray.length();i++)
			{
				
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String title = jsonObject.getString("title");
				String description = jsonObject.getString("description");
				String image = jsonObject.getString("image");


				HashMap<String,String> map=new HashMap <String, String>();
				map.put("title",title);
				map.put("description",description);
				map.put("image","http:"+image);
				// Every parsed map is logged at error level.
				Log.e("Testing|Programs",""+map);
				items.add(map);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}


		catch (ClientProtocolException e) 
		{
			Log.d("Testing2","catch 1");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.d("Testing|JP","catch 2");
			e.printStackTrace();
		} 
		Log.d("Testing2","actors asyntask try14");
		return items;
	}
}
