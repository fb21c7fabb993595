/*
 * Shows one news item's details screen: the title, a label and an image come from extras of the
 * launching intent, and the article body and editor text are fetched in the background by news id.
 * onCreate sets up the window, sends a screen view to the analytics tracker and wires the back,
 * reading-theme, text-size and share buttons. startMyTask builds the request URL and runs
 * Detailsjsons, whose onPostExecute fills the cc and editordd views and hides the progress bars.
 * The fields hold views and counters shared between onCreate's click listeners and the task.
 * isdetails must be set before startMyTask or shareIt run, since both read its "ID" extra.
 */
package ch.valravo.com;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details extends Activity {
	Tracker mTracker;
	/**
	 * Launching intent, assigned in onCreate before startMyTask; shareIt reads it again for the
	 * "ID" extra.
	 */
	Intent  isdetails;
	TextView cc,editordd,title;
	ProgressBar pbartitle,pbd;
	String shareBody=null;
	ImageButton share,bigger,smaller;
	/**
	 * count is the text-size step, kept between 0 and 3 by the size buttons; counts is 1 for the
	 * light reading theme and 2 for the dark one.
	 */
	int count=0,counts=1;
	String x="New Test";
	/**
	 * Progress counter appended to the Log.e lines; each post-increment bumps it by one.
	 */
	int i=0; 
	Context context;
	float def,defl,defs;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=getApplicationContext();

		def=0;defl=0;defs=0;
		setContentView(R.layout.details_layout);

		/**
		 * Transparent Status Bar
		 */
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
			Log.e("tb ss","if > kitkat");
			Window window = getWindow();
			// This makes the status bar overlay our views.
			window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// Clearing the translucent flag lets the status bar color set below take effect on
			// Lollipop and later.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				// And this makes the color clear so the color you assign to the Window is what you get.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			}
			
		}else{
			Log.e("tb ss","else is <kitkat");
			
			final RelativeLayout acbar_rl=(RelativeLayout)findViewById(R.id.acbar_rl);
			
			ViewTreeObserver vto_acbarrl=acbar_rl.getViewTreeObserver();
			// View heights are only known after layout, so the sizing waits for the first global
			// layout pass.
			vto_acbarrl.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
				
					FrameLayout.LayoutParams acbarrllp=(FrameLayout.LayoutParams)acbar_rl.getLayoutParams();
					acbarrllp.topMargin = 0;
					acbar_rl.setLayoutParams(acbarrllp);
					acbar_rl.requestLayout();
					ImageView imageView=(ImageView)findViewById(R.id.imageView2);
					// The image gets the full screen width and the header's measured height, so it
					// covers the header area.
					FrameLayout.LayoutParams ivlp = new FrameLayout.LayoutParams((int)ViewUtils.getScreenWidth(Details.this), acbar_rl.getHeight());
					imageView.setLayoutParams(ivlp);
					imageView.requestLayout();

					// Removing the listener makes the sizing run once; otherwise every layout pass
					// would set the params again and request another layout.
					acbar_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
			
		}	
		
		/**
		 * Google Analytics
		 */

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("التفاصيل");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		Log.e(x, i+++"");
	// Any exception in the setup below, such as a missing "color" extra making inno null, is
	// printed and the rest of the setup is skipped.
	try{
		/**
		 * Back Button
		 */
		ImageButton bb=(ImageButton)findViewById(R.id.back_button);
		bb.setVisibility(View.VISIBLE);
		Log.e(x, i+++"");
		bb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Details.this.onBackPressed();
			}
		});
		//custom font assets==============================================================
		Typeface tf= Typeface.createFromAsset(getAssets(), "stc.otf");
		Log.e(x, i+++"");
		//title=====================================================================
		TextView titleName=(TextView)findViewById(R.id.titlename);
		titleName.setText("التفاصيل");
		Log.e(x, i+++"");
		titleName.setTypeface(tf);
		title=(TextView)findViewById(R.id.headd);

		ImageButton ivc=(ImageButton)findViewById(R.id.ivc);
		Log.e(x, i+++"");
		ivc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("Testing |Colors", title.getTextColors().toString());
			}
		});
		Log.e(x, i+++"");

		isdetails=getIntent();
		//sondakika
		TextView sondakika=(TextView)findViewById(R.id.sondakikad);
		sondakika.setTypeface(tf);
		Log.e(x, i+++"");
		sondakika.setText(isdetails.getStringExtra("sondakika"));
		Log.e(x, i+++"");
		
		// The "color" extra picks the label background: "o", "b", "r" or "g"; any other value
		// keeps the layout's default background.
		String inno=isdetails.getStringExtra("color");
		
		Log.e(x, i+++"");
		if(inno.equals("o")){sondakika.setBackgroundResource(R.drawable.rectoorange);}
		if(inno.equals("b")){sondakika.setBackgroundResource(R.drawable.rectoblack);}
		if(inno.equals("r")){sondakika.setBackgroundResource(R.drawable.rectored);}
		if(inno.equals("g")){sondakika.setBackgroundResource(R.drawable.rectogreen);}
		
		//title
		title.setTypeface(tf);
		Log.e(x, i+++"");
		title.setText(isdetails.getStringExtra("TITLE"));
		Log.e(x, i+++"");
		ImageView dimg=(ImageView)findViewById(R.id.img_news_viewd);
		Log.e(x,isdetails.getStringExtra("IMG"));
		// Picasso loads the image asynchronously with no placeholder, showing the fallback
		// drawable if loading fails.
		Picasso.with(context)
		.load(isdetails.getStringExtra("IMG"))
		.noPlaceholder().error(R.drawable.abc_textfield_search_material)
		.into(dimg);
		Log.e(x, i+++"");

		// Runs after isdetails is assigned, since the request URL is built from its "ID" extra.
		startMyTask(new Detailsjsons());
		share=(ImageButton)findViewById(R.id.immm);

		//share
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareIt();
			}
		});
		Log.e(x, i+++"");
		
		final ScrollView sc=(ScrollView)findViewById(R.id.scrolls);
		// cons is the same ivc view as above, so the listener set on it below replaces the
		// color-logging one; a view keeps only one click listener.
		ImageButton cons=(ImageButton)findViewById(R.id.ivc);
		cc=(TextView)findViewById(R.id.contt);
		Log.e(x, i+++"");
		editordd=(TextView)findViewById(R.id.editord);
		cc.setTypeface(tf);
		cons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(Details.this.x, i+++"");
				// Each click flips the theme: from counts 1 the text turns white on black and
				// counts becomes 2; the next click restores black on white.
				if(counts==1){sc.setBackgroundColor(Color.BLACK);
				cc.setTextColor(Color.WHITE);
				editordd.setTextColor(Color.WHITE);
				counts=2;}
				
				else
				{
					sc.setBackgroundColor(Color.WHITE);
					cc.setTextColor(Color.BLACK);
					editordd.setTextColor(Color.BLACK);
					counts=1;
				}
			}
		});

		/**
		 * increase and decrease text size
		 */
		
		bigger=(ImageButton)findViewById(R.id.bigging);
		smaller=(ImageButton)findViewById(R.id.smaller);
		bigger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Starting from 0, clicks give sizes 20, 30, then 35; further clicks stay at 35
				// because count is clamped to 3.
				count++;
				if(count==1){cc.setTextSize(20);}
				else if(count==2){cc.setTextSize(30);}
				else if(count>=3){count=3;cc.setTextSize(35);}
				
			}
		});
		smaller.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// From step 3, clicks give 30, 20, then 12 at step 0; count is clamped to 0, so
				// the next bigger click gives 20 again.
				count--;
					if(count<=0){cc.setTextSize(12); count=0;}
					
				if(count==1){cc.setTextSize(20);}
				else if(count==2){cc.setTextSize(30);}
				else if(count==3){cc.setTextSize(35);}
				
			}
		});

		Log.e(x, i+++"");
		
		}catch(Exception e){e.printStackTrace();}
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	void startMyTask(Detailsjsons asyncTask) {
		String urldetails="http://news.example/_mobile_app_data/json_data/index.php?news_id="+isdetails.getStringExtra("ID");
		// From Honeycomb on, plain execute runs tasks one at a time on a single thread, so the
		// thread pool executor lets this task run alongside others.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urldetails);    
		else
			asyncTask.execute(urldetails);
	}
	private class Detailsjsons extends AsyncTask<String, Void, String[]>{
		String editors,content;
		/**
		 * Overwritten for each array element, so only the last element's content and editor are
		 * returned; stays null if the request or parsing fails or the array is empty.
		 */
		String[] twos;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbartitle=(ProgressBar)findViewById(R.id.pbartitle);
			// The bar is shown only if it is invisible.
			if(pbartitle.getVisibility()==View.INVISIBLE){
				pbartitle.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String[] doInBackground(String... re) {


			try {
				Log.e("Testing xx#", "Try+++++++++++++++++++++++++++++++++");
				HttpClient clientd = new DefaultHttpClient();	 
				HttpPost postd=new HttpPost(re[0]);
				HttpResponse responsed = clientd.execute(postd);
				Log.d("Testing2", "actors asyntask try");
				String datasd = EntityUtils.toString(responsed.getEntity(), HTTP.UTF_8);
				// The response must be a JSON array of objects that each hold "editor" and
				// "content" strings; a missing key makes getString throw a JSONException, which is
				// caught below.
				JSONArray jdArray=new JSONArray(datasd);
				for(int i=0;i<jdArray.length();i++){
					JSONObject Jobd=jdArray.getJSONObject(i);
					editors=Jobd.getString("editor");
					content=Jobd.getString("content");
					twos=new String[]{content,editors};
					
					Log.d("Testing"+i,editors);
					Log.d("Testing"+i,content);
				}

			} catch (JSONException e) {

				e.printStackTrace();

			}catch (ClientProtocolException e2) {
				e2.printStackTrace();

			} catch (IOException e1) {
				e1.printStackTrace();

			}

			return twos;
		}

		@Override
		protected void onPostExecute(String[] s) {
			super.onPostExecute(s);
		// With a null result, s[0] throws after both progress bars are hidden, so the body and
		// editor views keep their layout text; the exception is caught and printed.
		try{	pbartitle=(ProgressBar)findViewById(R.id.pbartitle);
			if(pbartitle.getVisibility()==View.VISIBLE){
				pbartitle.setVisibility(View.INVISIBLE);
			}
			Typeface tf= Typeface.createFromAsset(getAssets(), "stc.otf");
			pbd=(ProgressBar)findViewById(R.id.progressBar1d);
			// pbd is set to GONE, which frees its space, while pbartitle only goes INVISIBLE so
			// onPreExecute can show it again.
			pbd.setVisibility(View.GONE);
			cc=(TextView)findViewById(R.id.contt);
			editordd=(TextView)findViewById(R.id.editord);
			cc.setTypeface(tf);
			cc.setText(s[0].toString());
			editordd.setTypeface(tf);
			editordd.setText(s[1].toString());
			shareBody=s[0].toString();
		}catch(Exception ss){ss.printStackTrace();}
		}
	}
	//share
	private void shareIt() {
		try{
			// Shares a link built from the "ID" extra, with the article title as subject; the
			// chooser lets the user pick a target app.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody ="http://news.example/details.php?news_id="+isdetails.getStringExtra("ID");

			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
			sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody );
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		}catch(Exception ss){
			// Failures while building or starting the share intent are only printed, so the click
			// does nothing visible.
			ss.printStackTrace();
		}

	}
	

}
