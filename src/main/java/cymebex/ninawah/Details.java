/*
 * Shows one news article. The title and image come from the launching Intent's TITLE and IMG
 * extras. The body text and editor name are fetched in the background from a JSON endpoint keyed
 * by the ID extra. onCreate wires the views and starts Detailsjsons through startMyTask; when that
 * finishes, onPostExecute hides the progress bar, fills the content and editor views, and keeps
 * the body in shareBody for shareIt. Button handlers share the article, switch between a dark and
 * a light reading theme, and step the content text size through four levels tracked by count.
 */
package cymebex.ninawah;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.valravo.com.R;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details extends ActionBarActivity {
    TextView title,editordd;
    ImageButton share;
    /**
     * Stays null until the download delivers content, so sharing before then puts null in the text
     * extra.
     */
    String shareBody=null;
    Intent isdetails;
    ProgressBar pbd;
    TextView cc;
    float def,defs,defl;
    Context context;
    /**
     * count is the text-size level from 0 to 3 (12, 20, 30 and 35 sp); counts is the theme flag, 1
     * for light and 2 for dark.
     */
    int count=0,counts=1;
    ImageButton bigger,smaller;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        def=0.0f;
        defl=0.0f;
        defs=0.0f;
        setContentView(R.layout.details_layout);
        title=(TextView)findViewById(R.id.headd);
        ImageButton ivc=(ImageButton)findViewById(R.id.ivc);
        // A View keeps only one click listener, so the theme toggle set later on the same ivc
        // button replaces this logging handler.
        ivc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Testing |Colors",title.getTextColors().toString());
            }
        });
        isdetails=getIntent();
        title.setText(isdetails.getStringExtra("TITLE"));
        ImageView dimg=(ImageView)findViewById(R.id.img_news_viewd);
        // While the image loads nothing is shown in its place; if the IMG URL fails, the fallback
        // drawable is displayed instead.
        Picasso.with(context).load(isdetails.getStringExtra("IMG")).noPlaceholder().error(R.drawable.abc_textfield_search_material).into(dimg);
        Log.d("Testing5","actors asyntask try");
        Log.d("Testing5","actors asyntask try");
        // The task reads isdetails to build its URL, so getIntent must have run before this call.
        startMyTask(new Detailsjsons());
        share = (ImageButton) findViewById(R.id.immm);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();
            }
        });
        final ScrollView sc=(ScrollView)findViewById(R.id.scrolls);
        final ImageButton cons=(ImageButton)findViewById(R.id.ivc);
        cc = (TextView) findViewById(R.id.contt);
        editordd = (TextView) findViewById(R.id.editord);
        cons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each click flips between the two states. Only the content view's text color
                // changes; the editor line keeps its color.
                if (counts==1) {
                    sc.setBackgroundColor(Color.BLACK);
                    cc.setTextColor(Color.WHITE);
                    counts=2;
                } else{
                    sc.setBackgroundColor(Color.WHITE);
                    cc.setTextColor(Color.BLACK);
                    counts=1;
                }
            }
        });
        //bigger
        bigger= (ImageButton) findViewById(R.id.bigging);
        smaller= (ImageButton) findViewById(R.id.smaller);
        bigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from 0, clicks give 20, then 30, then 35 sp. Further clicks raise count
                // to 4, which is clamped back to 3, so the size stays at 35.
                count=count+1;
                //20  30	35
                if (count==1){
                    cc.setTextSize(20f);
                }

                else if (count==2){
                    cc.setTextSize(30f);
                } else if (count >=3){
                    count=3;
                    cc.setTextSize(35f);
                }

            }
        });

        ///smaller
        smaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From count 3, one click gives 30 sp. At count 0 a click drops it to -1, which is
                // clamped to 0 and gives 12 sp; none of the later branches then match.
                count=count-1;
                //12 	20	30
                if (count<=0){
                    cc.setTextSize(12f);
                    count=0;
                }

                if (count==1){
                    cc.setTextSize(20f);
                } else if (count==2){
                    cc.setTextSize(30f);
                } else if (count==3){
                    cc.setTextSize(35f);
                }

            }
        });




    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(Detailsjsons asyncTask) {
        // The ID extra is appended as is; if the extra is absent, string concatenation inserts the
        // text null.
        final String urldetails="http://news.example/_mobile_app_data/json_data/index.php?news_id="+isdetails.getStringExtra("ID");
        // From Honeycomb on, execute runs tasks one at a time on a shared serial executor. The
        // thread pool lets this download run alongside other tasks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urldetails);
        else
        {asyncTask.execute(urldetails);
        }
    }

    private class Detailsjsons extends AsyncTask<String, Void,String[]> {
        String[] twos;
        String content;
        String editors;
        /**
         * Each array element overwrites twos, so only the last object's content and editor are
         * returned. An empty array, or a failure before the first pair is built, leaves twos null.
         */
        @Override
        protected String[] doInBackground(String... params) {
            try {
                Log.e("Testing xx#","Try+++++++++++++++++++++++++++++++++");
                HttpClient client=new DefaultHttpClient();
                HttpPost post=new HttpPost(params[0]);
                HttpResponse response=client.execute(post);
                Log.d("Testing2", "actors asyntask try");
                String data= EntityUtils.toString(response.getEntity(),"UTF-8");

                JSONArray jsonArray=new JSONArray(data);
                for(int i=0;i <jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);

                    editors=jsonObject.getString("editor");
                    content=jsonObject.getString("content");
                    twos=new String[]{
                            content,editors
                    };
                    Log.d("Testing"+i,editors);
                    Log.d("Testing"+i,content);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (ClientProtocolException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }
            return twos;
        }

        /**
         * Runs on the UI thread and hides the progress bar whether or not data arrived.
         */
        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            pbd=(ProgressBar)findViewById(R.id.progressBar1d);
            pbd.setVisibility(View.GONE);
            cc=(TextView)findViewById(R.id.contt);
            editordd=(TextView)findViewById(R.id.editord);
            // nothing was loaded (network or parse failure)
            if (s == null) {
                return;
            }
            cc.setText(s[0].toString());
            editordd.setText(s[1].toString());
            shareBody = s[0].toString();
        }
    }
    /**
     * The subject is the title shown on screen, and the body is whatever shareBody holds at click
     * time.
     */
    private void shareIt() {
        //sharing implementation here
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,title.getText().toString());
        sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
        startActivity(Intent.createChooser(sharingIntent,"Share via"));
    }

}
