/*
 * Loads news items off the main thread. doInBackground POSTs to the URL in params[0], reads the
 * reply as UTF-8 text and parses it as a JSON array. Each element becomes a string map appended to
 * oslist. Caught errors are only printed, so the result may be empty or partial.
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

public class MoreNewsParser extends AsyncTask<String, Void, ArrayList>
{
	/**
	 * Returned as the task's result; each entry holds the keys Id, Title, Date and Image.
	 */
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	@Override
	protected ArrayList doInBackground(String... params)
	{
		try 
		{
			HttpClient clientj =new DefaultHttpClient();
			HttpPost postj = new HttpPost(params[0]);
			HttpResponse responsej = clientj.execute(postj);
			Log.d("Testing7","actors asyntask try11");
			String data =EntityUtils.toString(responsej.getEntity(),"UTF-8");
			Log.d("Testing7","actors asyntask try12");
			JSONArray jsonArray =new JSONArray(data);
			Log.d("Testing7","actors asyntask try13");
			// If an element lacks a key, getString throws JSONException, which ends the loop;
			// earlier entries stay in the list.
			for(int i = 0;i <jsonArray.length();i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String title = jsonObject.getString("title");
				String date = jsonObject.getString("date");
				String image = jsonObject.getString("image");
				HashMap<String,String> map=new HashMap <String, String>();
				map.put("Id",id);
				map.put("Title",title);
				map.put("Date",date);
				map.put("Image","http:"+image);
				oslist.add(map);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		Log.d("Testing7","actors asyntask try14");
		return oslist;
	}
}
