/*
 * Downloads video entries as an AsyncTask. doInBackground POSTs to the URL passed as params[0] and
 * decodes the entity as UTF-8. It then parses the text as a JSON array and turns every object into
 * a map of id, title, code, image and date. The maps accumulate in videos, which is returned
 * whether or not a JSON or I/O exception was caught. So after an error the caller receives only
 * what was parsed up to that point.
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

public class videos_more extends AsyncTask<String, Void, ArrayList>
{
	XenonAdapter adapter;

	/**
	 * Holds one map per JSON element, in array order; this is the value handed back from
	 * doInBackground.
	 */
	ArrayList<HashMap<String, String>> videos=new ArrayList<HashMap<String, String>>();
	@Override
	protected ArrayList doInBackground(String... params)
	{

		try 
		{
			HttpClient clientj =new DefaultHttpClient();
			HttpPost postj = new HttpPost(params[0]);
			HttpResponse responsej = clientj.execute(postj);
			Log.d("Testing2","actors asyntask try11");
			HttpEntity entityj =responsej.getEntity();

			String data = EntityUtils.toString(entityj,"UTF-8");
			Log.d("Testing2","actors asyntask try12");

			JSONArray jsonArray = new JSONArray(data);
			Log.d("Testing2","actors asyntask try13");
			// Each of the five fields is required: a missing one throws JSONException and abandons
			// the remaining elements.
			for(int i = 0;i < jsonArray.length();i++)
			{

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String id = jsonObject.getString("id");
				String title = jsonObject.getString("title");
				String code = jsonObject.getString("code");
				String image = jsonObject.getString("image");
				String date = jsonObject.getString("date");


				HashMap<String,String> map=new HashMap <String, String>();
				map.put("id",id);
				map.put("title",title);
				map.put("code",code);
				map.put("image","http:"+image);
				map.put("date",date);
				Log.e("Testing|Programs",""+map);
				videos.add(map);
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
		return videos;
	}
}
