/*
 * Runs the news app's main screen: a side drawer of sections built from a departments feed, a
 * scrolling headline ticker, and one central list that background tasks refill with category news,
 * breaking news, videos or programme schedules. onCreate wires the buttons and then starts push
 * registration, the ticker, the departments download, the first category load and an update check.
 * Each task's onPostExecute updates the shared list view, the two progress bars and the no-data
 * view. Drawer clicks pick a loader from each group's stored link, and the paging fields varcats,
 * page and perpage are shared by the first load and the scroll-to-end loads. The departments task
 * saves section data to shared preferences as list strings, which prepareListData parses back into
 * the drawer's headers, links and children.
 */
package ch.valravo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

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
 * The class calls several deprecated APIs (setBackgroundDrawable, getDrawable,
 * GooglePlayServicesUtil, DefaultHttpClient, removeGlobalOnLayoutListener), so the warnings are
 * silenced for the whole class.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity  {
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Set back to true on every onCreate and cleared by any drawer group or child click.
     */
    public static  boolean fst = true;
    public static final String PREFS_NAME = "NN_PREFS";
    public static  String newstime;
    /**
     * Time of the last category load, written by LoadCategoryTask through str() in yyyy-MM-dd
     * HH:mm:ss form. tmatrix slices it at fixed offsets, so it must be set before a news item is
     * clicked.
     */
    public static String strDate ;
    public static String tagdeps = "Departs";
    /**
     * The list from the most recent breakingnews task, handed to SubNewsAdapter.
     */
    public ArrayList BreakingNews;
    /**
     * Header title view; the TextWatcher added in onCreate strips dashes and plus signs from any
     * title written into it.
     */
    public static TextView titlename = null;
    ExpandableListView expListView  ;
    SimpleAdapter adapter;
    ListView listn;
    Context applicationContext;
    Context context;
    ProgressDialog prgDialog;
    AsyncTask<Void,Void,String> createRegIdTask;
    /**
     * Headline titles from the most recent ticker (marquee) load.
     */
    public ArrayList bnews;
    /**
     * Handle on the NN_PREFS store; DepartmentsTask assigns it in the background, and
     * prepareListData reads it afterwards in onPostExecute.
     */
    SharedPreferences shardp;
    Button retry ;
    DrawerLayout drawerLayout;
    /**
     * Adapter for the drawer, rebuilt from listDataHeader and listDataChild each time the
     * departments task finishes.
     */
    ExpandableListAdapter listAdapter ;
    /**
     * Group names in drawer order; the same index in listLinkHeader gives that group's link, or
     * "NONE" for a group that has sub-sections.
     */
    List<String> listDataHeader ;
    List<String> listLinkHeader ;
    /**
     * Sub-section links for all groups in one flat list, appended in the order prepareListData
     * matches them.
     */
    List<String> listsLinkHeader ;
    /**
     * Maps a group's display name to its child names, so two groups with the same name share one
     * entry.
     */
    HashMap<String, List<String>> listDataChild ;
    /**
     * Lazily opened "MyPreferences" store that holds the user_id returned by the registration
     * server.
     */
    SharedPreferences preferences;

    /**
     * Adds a fresh listfrag into R.id.frag under tag "l" (add, not replace) and then looks up
     * list_main again. It runs at start-up and for every drawer group click except share.
     */
    public void showmainlist(){
        Fragment frgl = new listfrag();
        android.app.FragmentTransaction ft=getFragmentManager().beginTransaction();
        ft.add(R.id.frag, frgl, "l");
        ft.commit();
        listn = (ListView) findViewById(R.id.list_main);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        topImage = (ImageView) findViewById(R.id.imageView);
        // Above KitKat, the window is laid out edge to edge behind the status bar, and from
        // Lollipop on the system-drawn status bar is made transparent. Older versions take the
        // else branch and fix the header margins by hand instead.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Log.e("tb ss", "if > kitkat");
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            Log.e("tb ss", "else is <kitkat");
            final RelativeLayout acbar_rl = (RelativeLayout) findViewById(R.id.acbar_rl);
            // This layout listener waits for the first layout pass, because acbar_rl.getHeight()
            // is zero until the view has been measured.
            acbar_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams acbarrllp = (FrameLayout.LayoutParams) acbar_rl.getLayoutParams();
                    acbarrllp.topMargin = 0;
                    acbar_rl.setLayoutParams(acbarrllp);
                    acbar_rl.requestLayout();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topImage.getLayoutParams();
                    layoutParams.topMargin = 0;
                    topImage.setLayoutParams(layoutParams);
                    topImage.requestLayout();
                    ImageView imageView = (ImageView) findViewById(R.id.imageView2);
                    // Sizes the second header image to the full screen width and to the measured
                    // action-bar height.
                    FrameLayout.LayoutParams ivlp = new FrameLayout.LayoutParams(
                            (int) ViewUtils.getScreenWidth(MainActivity.this), acbar_rl.getHeight());
                    imageView.setLayoutParams(ivlp);
                    imageView.requestLayout();

                    // Removing the listener makes the margin adjustment run only once instead of
                    // on every later layout pass.
                    acbar_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        showmainlist();
        // Reports the home screen to analytics. The same tracker is reused for every drawer
        // selection below.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("الصفحة الرئيسيه");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The back_button slot is given the live drawable and opens a stream chooser dialog.
        ImageButton live = (ImageButton) findViewById(R.id.back_button);
        live.setImageDrawable(getResources().getDrawable(R.drawable.live));
        live.setOnClickListener(new View.OnClickListener() {
            public void onClick(View sender) {
                LayoutInflater myinfl = getLayoutInflater();
                final View dialoglayout = myinfl.inflate(R.layout.istr, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // A plain Dialog with the istr layout and a transparent window background, so only
                // the layout's own drawing shows.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(dialoglayout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
                // Looks up the platform's internal "titleDivider" view by name. If it exists it is
                // made transparent, falling back to the older setBackgroundDrawable when
                // setBackground throws.
                int titleDividerId = getApplicationContext().getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = dialog.findViewById(titleDividerId);
                if (titleDivider != null) {
                    try {
                        titleDivider.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Exception s) {
                        s.printStackTrace();
                        titleDivider.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                TextView titlecontext = (TextView) dialog.findViewById(R.id.textView2);
                titlecontext.setTypeface(tf);
                TextView Hide = (TextView) dialog.findViewById(R.id.tvid4);
                Hide.setTypeface(tf);
                Hide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The three options each close the dialog and pass their own playlist address to
                // LiveTV; the addresses differ only in the stream variant they request.
                TextView tv1 = (TextView) dialog.findViewById(R.id.tvid1);
                tv1.setTypeface(tf);
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        LiveTV("http://stream-host.example:1935/live/mp4:channel/playlist.m3u8");
                    }
                });
                TextView tv2 = (TextView) dialog.findViewById(R.id.tvid2);
                tv2.setTypeface(tf);
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        LiveTV("http://stream-host.example:1935/live/mp4:channel_360p/playlist.m3u8");
                    }
                });
                TextView tv3 = (TextView) dialog.findViewById(R.id.tvid3);
                tv3.setTypeface(tf);
                tv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        LiveTV("http://stream-host.example:1935/live/mp4:channel_160p/playlist.m3u8");
                    }
                });
            }
        });
        fst = true;
        Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
        retry = (Button) findViewById(R.id.button);
        retry.setTypeface(tf);
        retry.setText("أعادة المحاوله");
        // Retry relaunches the app's own launch intent with FLAG_ACTIVITY_CLEAR_TOP, so the whole
        // screen, its tasks and any layout collapsed by noconnection are rebuilt.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        applicationContext = getApplicationContext();
        ProgressDialog prgDialog =new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);
        // Push registration starts only when Play services reports success. Otherwise
        // checkPlayServices has already shown a dialog or finished the activity.
        try{
            if(checkPlayServices()){
                Log.d(appcheftag , "notify reg true");
                registerInBackground();
            }
        }catch(Exception e1){
            Log.d(appcheftag , "Exception of checkPlayServices()" , e1);
        }

        listn = (ListView) findViewById(R.id.list_main);
        ImageButton facebook = (ImageButton) findViewById(R.id.fbbutton);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String facebookUrl = "https://www.facebook.com/100000000000000";
                try {
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    Uri uri = Uri.parse("fb://page/" + "100000000000000");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (PackageManager.NameNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
                }
            }
        });
        ImageButton twitter = (ImageButton) findViewById(R.id.tbutton);
        // Same pattern as above: the Twitter app's user URI is used when the package exists, and
        // any exception switches to the web profile.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.Intent intent = null;
                try {
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent = new android.content.Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000000"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intent = new android.content.Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplechannel"));
                }
                startActivity(intent);
            }
        });
        ImageButton youtube = (ImageButton) findViewById(R.id.ytbutton);
        // Opens the channel page through whatever app handles the VIEW intent for that address.
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/user/examplechannel"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/examplechannel"));
                    startActivity(i);
                }
            }
        });
        Log.d(testing, "onCreate done activity main " );
        drawerLayout = (DrawerLayout) findViewById(R.id.navd);
        // The ticker reads the one-day history feed, while breaking news elsewhere reads a
        // seven-day window. The departments task builds the drawer.
        try {
            new marquee().execute("http://www.channel-site.example/ch/UI/historyFeed.php?sinceDay=1");
            new DepartmentsTask().execute("http://news-channel.example/_mobile_app_data/json_data/departments.php");
        }catch(Exception e1){
            e1.printStackTrace();
        }
        // Starting category; it must be set before the first load because the scroll-to-end loader
        // rebuilds its URL from varcats.
        varcats = "po_iq";
        try {
            // runOnUiThread calls this Thread's run() directly on the UI thread, so no new thread
            // starts. That keeps AsyncTask.execute on the main thread.
            Thread api = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // First page (page 0) of 20 items for the starting category.
                        new LoadCategoryTask().execute(API_URL + "category=po_iq&page=0&perPage=20");
                    } catch (Exception e) {
                        Log.d(appcheftag, "Message is" + e.getLocalizedMessage());
                    }
                }
            });
            runOnUiThread(api);
        }catch(Exception e1){
            Log.d(appcheftag , "Exception of Thread process" , e1);
        }
        // Tapping the top image opens the drawer.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidein();
            }
        });
        titlename = (TextView) findViewById(R.id.titlename);
        titlename.setTypeface(tf);
        titlename.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The text is read back from the view rather than from s, so it reflects the
                // current title.
                String title = titlename.getText().toString();
                String bareTitle = null ;
                if (titlename.getText().toString().contains("العراق")) {
                }
                // Strip dashes and plus signs from the title
                if (title.contains("-")) {
                    bareTitle = title.replaceAll("\\-","").replaceAll("[+]","");
                    android.util.Log.e(testing,bareTitle);
                    titlename.setTypeface(tf);
                    // setText inside onTextChanged triggers this watcher again. The second pass
                    // finds no dash and stops, so the recursion is one level deep. Example: a
                    // child title "  - Name" becomes "   Name".
                    titlename.setText(""+ bareTitle);
                }
                android.util.Log.e("Debugging","its iraaaaaaaaaaaaaaaaaaaaaaaaaq"+ titlename.getText() + bareTitle);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titlename.setTypeface(tf);
        // Setting the initial title goes through the watcher above; it has no dash, so it is left
        // as is.
        titlename.setText("العراق");
        // Asks the update endpoint for the latest version code; checkupdates.onPostExecute
        // compares it with the installed one.
        new checkupdates(this,true,"").execute("http://channel-site.example/ch/app_forceUpdate.php");
    }
    /**
     * Opens the drawer from the END edge, which is the right side in left-to-right layouts and the
     * left in right-to-left ones.
     */
    void slidein(){
        drawerLayout = (DrawerLayout) findViewById(R.id.navd);
        drawerLayout.openDrawer(Gravity.END);
    }
    /**
     * Called on a worker thread after GCM registration has filled regId. It posts a form body with
     * the token, OS name and release, device model and app version. The server's JSON reply
     * decides whether a new user_id is stored.
     */
    public void postToCymeBex(String url) throws Exception{
        URL obj = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        conn.setDoOutput(true);
        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
        String user_id = getStoredID();
        String system = "Android";
        String platformVersion = android.os.Build.VERSION.RELEASE;
        String deviceModel = getDeviceName();
        String appVersion = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
        // Values are joined into a form-encoded body; user_id is appended only once an earlier
        // "Added" reply has stored one.
        String params  =   "token=" + regId +
                "&system=" + system +
                "&platform=" + platformVersion +
                "&model=" + deviceModel +
                "&ver=" + appVersion;
        // getStoredID returns "" for a first-time user, so the first post carries no user_id and
        // the server treats it as new.
        if(!user_id.equals("")){
            params += "&user_id=" + user_id ;
        }
        wr.writeBytes(params);
        wr.flush();
        wr.close();
        // Reading the response code completes the request before the body is read line by line
        // into one string.
        int responseCode = conn.getResponseCode();

        BufferedReader in = new BufferedReader(
                new InputStreamReader(conn.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        Log.d(appcheftag,response.toString());
        JSONObject jsonObj = new JSONObject(response.toString());
        // An "Added" reply stores the new user_id for later calls. "Updated", "Failed" and
        // "exitWithHttpError" are only logged. A reply without a "Command" key throws
        // JSONException to the caller, which logs it.
        if(jsonObj.getString("Command").equals("Added")){
            saveID(jsonObj.getString("user_id"));
            Log.d(appcheftag,"Added");
        }else if(jsonObj.getString("Command").equals("Updated")){
            Log.d(appcheftag,"Updated");
        }else if(jsonObj.getString("Command").equals("Failed")){
            Log.d(appcheftag,"Failed: " + jsonObj.getString("Error"));
        }else if( jsonObj.getString("Command").equals("exitWithHttpError")){
            Log.d(appcheftag,"Failed: " + jsonObj.getString("ERROR_Code") + "," + jsonObj.getString("ERROR_Message"));
        }
    }
    /**
     * apply() writes asynchronously; the in-memory preferences already hold the new value for the
     * next getStoredID.
     */
    void saveID(String idString){
        if(preferences == null){
            preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_id", idString);
        editor.apply();
        Log.d(appcheftag,"user_id saved to SharedPreferences");
    }
    /**
     * Returns "" when no user_id has been saved, so callers test for the empty string rather than
     * null.
     */
    private String getStoredID(){
        if(preferences == null){
            preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        }
        String result = "";
        boolean exist = preferences.contains("user_id");
        if(exist){
            result = preferences.getString("user_id" , "");
        }else{
            Log.d(appcheftag,"user_id not stored before ... He is a new user.");
        }
        return result;
    }
    /**
     * Avoids repeating the maker when the model string already starts with it. Example:
     * manufacturer "maker", model "X1" gives "Maker X1"; model "maker X1" gives "Maker X1" as
     * well.
     */
    public String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Upper-cases only the first character; null or empty input gives "". A string that already
     * starts with a capital is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    private static final String appcheftag = "appcheftag";
    private static final String testing = "Testing";
    private static final String SENDER_ID ="YOUR_GCM_SENDER_ID";
    /**
     * Base query for category and paging requests; callers append "category=…&page=…&perPage=…".
     */
    private static final String API_URL = "http://news-channel.example/_mobile_app_data/json_data/index.php?";
    String CymeBexTAG = "CymeBex.NC";
    GoogleCloudMessaging gcmClient;
    /**
     * Filled by the background registration task; it stays "" until GCM returns a token.
     */
    String regId = "";
    /**
     * page counts how many extra pages the scroll listener has asked for; it is reset to 0 on each
     * fresh category or video load.
     */
    int perpage = 20 ;
    int page = 0 ;
    String varcats;
    ImageView topImage;
    TextView noDataText;
    XenonAdapter xenonAdapter;
    ProgressBar pbartitle = null ;
    /**
     * Set when a push intent carries PushMSG "q"; onNewIntent clears it immediately after opening
     * the share fragment.
     */
    boolean openq = false;
    ArrayList<HashMap<String, String>> oslist;
    /**
     * Parallel lists filled by DepartmentsTask: the same index gives a section's name, link and
     * "YES"/"NO" sub flag. Sub-section names and links are kept separately, each tagged with "#"
     * and its department index.
     */
    List<String> categoryNames = new ArrayList<>();
    List<String> categoryLinks = new ArrayList<>();
    List<String> categorySubs = new ArrayList<>();
    List<String> subCategoryNames = new ArrayList<>();
    List<String> subCategoryLinks = new ArrayList<>();
    /**
     * Returns true only when Play services reports SUCCESS. A user-recoverable error shows the
     * platform's fix-it dialog; any other error shows a toast and finishes the activity. Both
     * failure paths return false.
     */
    private boolean checkPlayServices(){
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(resultCode != ConnectionResult.SUCCESS){
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)){
                GooglePlayServicesUtil.getErrorDialog(resultCode, this ,PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }else{
                Toast.makeText(applicationContext, "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Registers with GCM on an AsyncTask thread, because register() blocks on the network. On
     * success it starts another thread that posts the token to the registration server.
     */
    private void registerInBackground(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try{
                    if(gcmClient== null){
                        gcmClient= GoogleCloudMessaging.getInstance(applicationContext);
                        Log.d(appcheftag , "GCM was null" + SENDER_ID);
                    }
                    // The regId field is written here and later read by postToCymeBex on the
                    // thread started below, after this assignment.
                    regId = gcmClient.register(SENDER_ID);
                    msg = "Registration ID :" + regId;
                    Log.d(appcheftag , "Registration ID received");
                    try {
                        // The post runs on its own started thread, so a slow registration server
                        // does not hold up this AsyncTask. Its exceptions are only logged.
                        Thread api = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    postToCymeBex("http://channel-site.example/ch/api/add_user.php");
                                } catch (Exception e) {
                                    Log.d("cymebex", "Message is" + e.getLocalizedMessage());
                                }
                            }
                        });
                        api.start();
                    }catch(Exception e1){
                        Log.d(appcheftag , "Exception of Thread process" , e1);
                    }
                }catch(IOException ex){
                    msg = "Error :" + ex.getMessage();
                    Log.d(appcheftag , msg);
                }
                return "";
            }



        }.execute(null ,null,null);
    }
    /**
     * Same GCM registration without the server post; its onPostExecute hides the progress bars and
     * logs when a token was obtained.
     */
    private void registerInBackgroundOriginal(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try{
                    if(gcmClient== null){
                        gcmClient= GoogleCloudMessaging.getInstance(applicationContext);
                    }
                    regId = gcmClient.register(SENDER_ID);
                    msg = "Registration ID :" + regId;
                    Log.d(appcheftag , "Registration ID received");
                }catch(IOException ex){
                    msg = "Error :" + ex.getMessage();
                    Log.d(appcheftag , msg);
                }
                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
                hidepb();
                if(listn ==null)
                {
                }
                if(!TextUtils.isEmpty(regId)){
                    Log.d(appcheftag , "onPostExecute and this device is registered");
                }
            }
        }.execute(null ,null,null);
    }
    /**
     * Shows both bars only if the title bar is INVISIBLE. A missing view raises an exception,
     * which is printed instead of crashing.
     */
    void showpb(){
        try{
            ProgressBar pbarmain = (ProgressBar) findViewById(R.id.progressBar);
            pbartitle = (ProgressBar) findViewById(R.id.pbartitle);
            if(pbartitle.getVisibility()== View.INVISIBLE){
                pbartitle.setVisibility(View.VISIBLE);
                pbarmain.setVisibility(View.VISIBLE);
            }
        }catch(Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Mirror of showpb: hides both bars only while the title bar is VISIBLE, so repeated calls are
     * harmless.
     */
    public void hidepb(){
        try{
            pbartitle = (ProgressBar) findViewById(R.id.pbartitle);
            ProgressBar pbarmain = (ProgressBar) findViewById(R.id.progressBar);
            if(pbartitle.getVisibility() == View.VISIBLE){
                pbarmain.setVisibility(View.INVISIBLE);
                pbartitle.setVisibility(View.INVISIBLE);
            }
        }catch(Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Loads a programme schedule through the programs parser and shows the resulting list with
     * ProgramsAdapter, clearing any no-data view first.
     */
    public class pgs extends programs{
        @Override
        protected void onPreExecute() {
            showpb();
        }
        @Override
        protected void onPostExecute(ArrayList p) {
            hidepb();
            if(listn ==null)
            {
            }
            try{
                noDataText = (TextView) findViewById(R.id.nodata);
                if(noDataText.getVisibility()==View.VISIBLE){
                    retry.setVisibility(View.INVISIBLE);
                    noDataText.setVisibility(View.INVISIBLE);
                }
                listn = (ListView) findViewById(R.id.list_main);
                if(listn.getVisibility()==View.INVISIBLE){
                    listn.setVisibility(View.VISIBLE);
                }
                listn = (ListView) findViewById(R.id.list_main);
                ProgramsAdapter programsAdapter = new ProgramsAdapter(MainActivity.this,p);
                listn.setAdapter(programsAdapter);
                // Run after the adapter is set, so an offline device still ends on the
                // no-connection view.
                noconnection();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches the headline feed in the background, builds an HTML marquee from the titles, and
     * shows it in the ticker WebView. Touching the ticker switches the main list to breaking news.
     */
    public class marquee extends AsyncTask<String, Void, ArrayList> {
        ArrayList<String> newsbar = new ArrayList<>();

        @Override
        protected ArrayList doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(params[0]);
                HttpResponse response = client.execute(post);
                Log.d("Testingm", "actors asyntask try11");
                HttpEntity entity = response.getEntity();
                String data = EntityUtils.toString(entity, "UTF-8");
                Log.d("Testingm", "actors asyntask try12");
                // The body must be a JSON array of objects. A parse error leaves newsbar empty,
                // and the ticker then shows only the logo.
                JSONArray jsonArray = new JSONArray(data);
                Log.d("Testingm", "actors asyntask try13");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // Throws JSONException if an item has no "@attributes" key, which ends the
                    // loop; the titles collected so far are still returned.
                    item.getString("@attributes");
                    String title = item.getString("title");
                    newsbar.add(title);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(testing + " | Title 0000000", " error 1");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.d(testing + " | Title 0000000", " error 2");
            } catch (IOException e) {
                Log.d(testing + " | Title 0000000", " error 3");
                e.printStackTrace();
            }
            Log.d(testing + " | Title 0000000", " " + newsbar);
            return newsbar;
        }

        @Override
        protected void onPostExecute(ArrayList arrayList) {
            hidepb();
            if(listn ==null)
            {
            }
            bnews = arrayList;
            Log.d(testing + " | Title", " " + arrayList);
            // Logo image markup placed before the first title and between titles, loaded from the
            // app's assets.
            String logosrc = "  <img src=\"file:///android_asset/subtitle_logo.png\" width=\"9\" height=\"15\" />\n";
            StringBuffer titleshtml = new StringBuffer(logosrc + " &nbsp; ");
            Log.d(testing + " | Title" , " xlist " + arrayList);
            Log.d(testing + " | Title" , " ixlist " + arrayList);
            for (int x = 0; x < arrayList.size(); x++) {
                titleshtml.append("&nbsp;");
                // Titles are HTML-encoded so characters such as < or & in a headline are shown as
                // text. Example: two titles give logo, title 1, logo, title 2, logo.
                titleshtml.append(TextUtils.htmlEncode(String.valueOf(arrayList.get(x))));
                titleshtml.append("&nbsp;");
                titleshtml.append("&nbsp;" + logosrc + "&nbsp;");
                Log.d(testing + " | Titlxxxxx", "mm          (" + x + ")" + arrayList.get(x));
            }
            Log.d(testing + " | Titlxxxxx", "html    " + titleshtml);
            // Declares the stc.otf asset as a web font so the ticker uses the same typeface as the
            // native views.
            String font = "<head>\n<meta charset=\"UTF-8\"><style type=\"text/css\">\n@font-face {\n    font-family: MyFont;\n    src: url(\"file:///android_asset/stc.otf\")\n}\nbody {\n    font-family: MyFont;\n    font-size: medium;\n    text-align: justify;\n}\n</style>\n</head>";
            String html = "<html>" + font + "<body style=\"color: #FFFFFF; background-color: #000000;\"><marquee  direction=\"right\"> &nbsp;"
                    + titleshtml + "&nbsp; </marquee> </body></html>";
            WebView wv = (WebView) findViewById(R.id.webView);
            noconnection();
            wv.getSettings().setJavaScriptEnabled(true);
            wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            wv.setWebViewClient(new WebViewClient());
            // Touching the news ticker opens the breaking news list
            wv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                try {
                    // The previously highlighted rows are cleared first. Visible row 2, the header
                    // of group 2 that DepartmentsTask expands, is made transparent, and visible
                    // row 0 gets the red gradient.
                    if (view_c != null) {
                        view_c.setBackgroundColor(Color.TRANSPARENT);
                    }
                    view_c = expListView.getChildAt(2);
                    view_c.setBackgroundColor(Color.TRANSPARENT);
                    if (view_Group != null) {
                        view_Group.setBackgroundColor(Color.TRANSPARENT);
                    }
                    view_Group = expListView.getChildAt(0);
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00ff7d00"), Color.parseColor("#FFFF0003")});
                    gd.setCornerRadius(0f);
                    // setBackground exists only from Jelly Bean, so older versions use the
                    // deprecated setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view_Group.setBackgroundDrawable(gd);
                        Log.e(Debugging, "sdk color");
                    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Log.e(Debugging, "jelly color");
                        view_Group.setBackground(gd);
                    }
                    noDataText = (TextView) findViewById(R.id.nodata);
                    if (noDataText.getVisibility() == View.VISIBLE) {
                        noDataText.setVisibility(View.INVISIBLE);
                        retry.setVisibility(View.INVISIBLE);
                    }
                    listn = (ListView) findViewById(R.id.list_main);
                    if (listn.getVisibility() == View.INVISIBLE) {
                        listn.setVisibility(View.VISIBLE);
                    }
                    Log.d(testing, "onCreate done activity main ");
                    Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                    TextView stitle = (TextView) findViewById(R.id.titlename);
                    stitle.setTypeface(tf);
                    stitle.setText("الأخبار العاجلة");
                    // Breaking news uses the seven-day history window.
                    new breakingnews().execute("http://www.channel-site.example/ch/UI/historyFeed.php?sinceDay=7");
                }catch(Exception e){
                    e.printStackTrace();
                }
                    // Returning false lets the WebView handle the touch as well, so the marquee
                    // keeps responding.
                    return false;
                }
            });
        }
    }
    private Intent push ;
    /**
     * Fetches the breaking-news feed and replaces the main list's adapter with a SubNewsAdapter
     * over the titles.
     */
    public class breakingnews extends  AsyncTask<String , Void ,ArrayList> {
        ArrayList<String> bn = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpb();
        }

        @Override
        protected ArrayList doInBackground(String... params) {
            Log.e(testing + " | 55555", "" + MainActivity.this.BreakingNews);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(params[0]);
            HttpResponse response = null;
            try {
                // Each failure before the loop (request, body read, JSON parse) returns the empty
                // list, so onPostExecute shows an empty list instead of failing.
                response = client.execute(post);
            } catch (IOException e1) {
                e1.printStackTrace();
                return bn;
            }
            Log.d("Testingm", "actors asyntask try11");
            HttpEntity entity = response.getEntity();
            String data = null;
            try {
                data = EntityUtils.toString(entity, "UTF-8");
            } catch (IOException e1) {
                e1.printStackTrace();
                return bn;
            }
            Log.d("Testingm", "actors asyntask try12");
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(data);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return bn;
            }
            Log.d("Testingm", "actors asyntask try13");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = null;
                try {
                    item = jsonArray.getJSONObject(i);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                try {
                    item.getString("@attributes");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String title = null;
                try {
                    title = item.getString("title");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A JSONException on "title" is only printed, so a null entry is added for that
                // item.
                bn.add(title);
                Log.e(testing + " | t55555", bn + "-");
            }
            return bn;
        }
        @Override
        protected void onPostExecute(ArrayList bnarrayList) {
            super.onPostExecute(bnarrayList);
            listn = (ListView) findViewById(R.id.list_main);
            if(listn ==null)
            {
            }
            hidepb();
            BreakingNews = bnarrayList;
            listn.setAdapter(new SubNewsAdapter(MainActivity.this,BreakingNews));
            Log.e(testing + " | 55555", bnarrayList + "-xx+" + BreakingNews);
        }

    }
    /**
     * Loads the first page of a category. An empty result shows the no-data message; otherwise it
     * installs a XenonAdapter with click-to-details and scroll-to-end paging.
     */
    class LoadCategoryTask extends JsonParser {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpb();
        }
        @Override
        protected void onPostExecute(ArrayList oslist) {
            listn =(ListView) findViewById(R.id.list_main);
            if(listn ==null)
            {
            }
            hidepb();
            try{
                Log.d(testing+"|xxxxxx","oslistsize"+oslist.size());
                // An empty result hides the list and explains why: a different message depending
                // on whether any network is connected.
                if(oslist.size() <= 0){
                    listn.setVisibility(View.INVISIBLE);
                    noDataText = (TextView) findViewById(R.id.nodata);
                    noDataText.setVisibility(View.VISIBLE);
                    retry = (Button) findViewById(R.id.button);
                    Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                    noDataText.setTypeface(tf);
                    if(isNetworkAvailable()){
                        noDataText.setText("لا يوجد محتوى في هذا القسم ");
                    }else{
                        noDataText.setText("لايوجد أتصال");
                    }
                    // The no-connection text is twelve characters long and the empty-section text
                    // is longer, so retry appears only when the device is offline.
                    if(noDataText.getText().length()==12){
                        retry.setVisibility(View.VISIBLE);
                    }
                    Log.e(testing,"neo"+""+noDataText.getText().length());
                }else{
                    try {
                        retry = (Button) findViewById(R.id.button);
                        noDataText = (TextView) findViewById(R.id.nodata);
                        if (noDataText.getVisibility() == View.VISIBLE) {
                            retry.setVisibility(View.INVISIBLE);
                            noDataText.setVisibility(View.INVISIBLE);
                        }
                        if (listn.getVisibility() == View.INVISIBLE) {
                            listn.setVisibility(View.VISIBLE);

                        }
                        // strDate is snapshotted once per load, and XenonAdapter and tmatrix
                        // measure every item's age against that moment. page is reset so paging
                        // restarts for the new category.
                        strDate = str();
                        page = 0;
                        xenonAdapter =  new XenonAdapter(MainActivity.this,
                                oslist,strDate);
                        listn.setAdapter(xenonAdapter );
                        listn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Clicks act only while this task's adapter is still installed.
                                // After the list has switched to videos or programmes, the click
                                // does nothing.
                                if(listn.getAdapter() == xenonAdapter) {
                                 XenonAdapter newsAdapter =  (XenonAdapter) listn.getAdapter();
                                    @SuppressWarnings("unchecked")
                                    HashMap<String,Object> item =   (HashMap<String, Object>)newsAdapter.
                                            getItem(position);
                                    String nowid = (String) item.get("Id");
                                    String nowimg = (String) item.get("Image");
                                    String nowtitle = (String) item.get("Title");
                                    android.util.Log.e("Test|mlistn click ",""+newsAdapter.getItem(position) + "ID IS " + nowid);
                                    // tmatrix turns the item's "Date" into an age label and a
                                    // colour code, and both are passed to Details as "sondakika"
                                    // and "color".
                                    String[] age = tmatrix((String) item.get("Date"));
                                    Intent details = new Intent(MainActivity.this, Details.class);
                                    details.putExtra("ID", nowid).putExtra("IMG", nowimg)
                                            .putExtra("TITLE", nowtitle).putExtra("sondakika", age[0])
                                            .putExtra("color", age[1]);

                                    android.util.Log.e("New Test | onitemclick", nowid
                                            + " " + nowimg
                                            + " " + nowtitle
                                            + " " + age[0]
                                            + " " + age[1]
                                            + " " + item.get("Date"));
                                    startActivity(details);
                                }
                            }
                        });
                        // Load the next page when the list is scrolled to its end
                        listn.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // When scrolling stops with the last row visible, the next page is
                                // requested. Example: after the first load page is 0, so the first
                                // idle at the end requests page=1&perPage=20 for the current
                                // varcats.
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                    if (listn.getLastVisiblePosition() >= listn
                                            .getCount() - 1) {
                                        page += 1;
                                        int page2 = page;
                                        new MainActivity.LoadMoreCategoryTask().execute(API_URL + "category=" + varcats + "&page=" + page2 + "&perPage=" + perpage);
                                        android.util.Log.e("Testing", "its now" + page2 + varcats);
                                        noconnection();
                                    }
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {

                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                        Log.d(testing+"|xxxxxx","catch");
                    }
                }
            }catch(Exception ee1){
                ee1.printStackTrace();
            }

        }
    }
    /**
     * Appends a further page to the current category list by handing the parsed result to the
     * existing XenonAdapter.
     */
    class LoadMoreCategoryTask extends MoreNewsParser {

        @Override
        protected void onPreExecute() {
            showpb();
        }

        @Override
        protected void onPostExecute(ArrayList oslist) {
            hidepb();
            if(listn ==null)
            {
            }
            try{
                retry = (Button) findViewById(R.id.button);
                retry.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.INVISIBLE);
                Log.d(testing+"|xxxxxx","tt1");
                // Reuses the installed adapter instead of creating a new one, so the scroll
                // position is kept. If another adapter type is installed, the cast throws and the
                // catch logs it.
                xenonAdapter = (XenonAdapter) listn.getAdapter();
                xenonAdapter.setlistget(oslist);
                Log.d(testing + "|xxxxxx", "tt1" + "+2");
                xenonAdapter.notifyDataSetChanged();
                if(isNetworkAvailable()){
                    Toast.makeText(getBaseContext(),"تم تحديث القائمة",Toast.LENGTH_LONG).show();
                }
                noconnection();
            }catch(Exception e ){
                e.printStackTrace();
                Log.d(testing+"|xxxxxx","catch of scroll");
            }
        }

    }
    /**
     * Appends the next page of videos to the installed VideosAdapter; if a different adapter is in
     * place, the cast fails and the catch prints it.
     */
    public class morevideos extends videos_more {
        @Override
        protected void onPreExecute() {
            showpb();
        }
        @Override
        protected void onPostExecute(ArrayList arrayList) {
            hidepb();
            if(listn ==null)
            {
            }
            try {
                listn = (ListView) findViewById(R.id.list_main);
                VideosAdapter videosAdapter = (VideosAdapter) listn.getAdapter();
                int count = videosAdapter.getCount();
                videosAdapter.setlistget(arrayList);
                videosAdapter.notifyDataSetChanged();
                if(isNetworkAvailable()) {
                    Toast.makeText(getBaseContext(), "تم تحديث القائمة", Toast.LENGTH_LONG).show();
                }
            }catch(Exception ee1){
                ee1.printStackTrace();
            }

        }
    }
    /**
     * Loads the first video page into a new VideosAdapter and installs its own scroll listener for
     * paging, replacing the category listener.
     */
    public class videos extends Videos {
        @Override
        protected void onPreExecute() {
            showpb();
        }

        @Override
        protected void onPostExecute(ArrayList x) {
            hidepb();
            listn = (ListView) findViewById(R.id.list_main);
            if(listn ==null)
            {
            }
            try {
                noDataText = (TextView) findViewById(R.id.nodata);
                if (noDataText.getVisibility() == View.VISIBLE) {
                    noDataText.setVisibility(View.INVISIBLE);
                }
                if (listn.getVisibility() == View.INVISIBLE) {
                    listn.setVisibility(View.VISIBLE);
                }
                VideosAdapter videosAdapter = new VideosAdapter(MainActivity.this, x);
                listn.setAdapter(videosAdapter);
                // Paging restarts from zero for videos; the listener below reuses the same page
                // field as the category loader.
                page = 0 ;
                listn.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (listn.getLastVisiblePosition() >= listn
                                    .getCount() - 1) {
                                page += 1;
                                int page2 = page;
                                // Video pages are fixed at 20 per request, independent of perpage.
                                new MainActivity.morevideos().execute("http://news-channel.example/_mobile_app_data/json_data/index.php?video=video&page=" + page2 + "&perPage=" + 20);
                                Log.e("Testing", "its now" + page2 + varcats);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {

                    }
                });
                noconnection();
            }catch(Exception e ){
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a non-cancellable dialog on the UI thread whose message has its web addresses made
     * clickable. The only button finishes the given activity and opens link in a browser.
     */
    private void showAlert(final Context context, final String mss, final String link, final String title)
    {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView message=new TextView(context);
                final SpannableString s = new SpannableString("  "+mss+" ");

                Linkify.addLinks(s, Linkify.WEB_URLS);
                message.setText(s);
                message.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(message)
                        .setTitle("تنبيه")
                        .setCancelable(false)
                        .setPositiveButton("التحديث الان", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((Activity)context).finish();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    /**
     * Runs the update check through Post and, when the server's version code is higher than the
     * installed one, shows the forced update dialog.
     */
    public class checkupdates extends Post{

        public checkupdates(Context c, boolean pass, String id) {
            super(c, pass, id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("vv ss",s);
            try {
                JSONObject jsonObjectall = new JSONObject(s);
                // getString on "Android" returns the value's JSON text whether it is a nested
                // object or a JSON string, so both forms parse here.
                JSONObject jsonObject1 = new JSONObject(jsonObjectall.getString("Android"));
                int onlinevc = Integer.parseInt(jsonObject1.getString("VC"));
                int appvc =MainActivity.this.getPackageManager().getPackageInfo(
                        MainActivity.this.getPackageName(), 0).versionCode;
                // Only a strictly higher online code prompts an update; equal or lower codes do
                // nothing. A non-numeric "VC" throws NumberFormatException, which neither catch
                // handles.
                if(onlinevc> appvc) {
                    showAlert(MainActivity.this, jsonObject1.getString("Message"),
                            "https://play.google.com/store/apps/details?id=ch.valravo.com", "Update Required");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }
    // Returns a relative age label for the given date and a color code ("g", "o", "r" or "b")
    public String[] tmatrix(String time){
        // Both strDate and time must be at least 19 characters in yyyy-MM-dd HH:mm:ss form,
        // because each field is read at a fixed offset.
        String newstime ="";
        int year = new Integer(strDate.substring(0, 4));
        int month = new Integer(strDate.substring(5, 7));
        int day = new Integer(strDate.substring(8, 10));
        int hour = new Integer(strDate.substring(11, 13));
        int minute = new Integer(strDate.substring(14, 16));
        int second = new Integer(strDate.substring(17, 19));
        int yearn = new Integer(time.substring(0, 4));
        int monthn = new Integer(time.substring(5, 7));
        int dayn = new Integer(time.substring(8, 10));
        int hourn = new Integer(time.substring(11, 13));
        int minuten = new Integer(time.substring(14, 16));
        int secondn = new Integer(time.substring(17, 19));
        int daymatrix;
        // Day and hour gaps are absolute differences of the day-of-month and hour fields alone, so
        // they ignore the month and the day boundary.
        if (day - dayn > 0) {
            daymatrix = day - dayn;
        } else {
            daymatrix = dayn - day;
        }
        int hourmatrix;
        if(hour - hourn>0){
            hourmatrix = hour - hourn;
        }else{
            hourmatrix=hourn-hour;
        }
        int minmatrix;
        // A one-hour gap adds 60 to the minute difference. Example: now at minute 10, item at
        // minute 50 and an hour earlier gives 10+60−50 = 20 minutes.
        if(hourmatrix==1){
            minmatrix = minute + 60 - minuten;
        }else if(minute-minuten>0){
            minmatrix = minute-minuten;
        }else{
            minmatrix=minuten-minute;
        }
        Log.e(Debugging,"xxxxxxxxxx" + minute + "nnnn" + minuten + " " + minmatrix);
         String Color=null;
        // Different year or month falls to the plain date label "b". The same month picks a
        // day-count label for gaps of 1 to 10+ days, or an hour or minute label when the day
        // matches.
        if(year == yearn){
            if(month == monthn){
                if(daymatrix >10){
                    newstime = "منذ "+daymatrix+" "+"يوم";
                    Color = "g";
                }else if(daymatrix<=10 && daymatrix > 2){
                    newstime = "منذ "+daymatrix+" "+"ايام";
                    Color = "g";
                }else if(daymatrix == 2){
                    newstime = "منذ يومين";
                    Color = "g";
                }else if(daymatrix ==1){
                    newstime = "منذ يوم";
                    Color = "g";
                }else {
                    // On the same day, gaps over two hours get an hour label "o", and a gap of
                    // exactly 2 gets the two-hours label.
                    if(dayn==day){
                        if(hourmatrix>10){
                            newstime = "منذ "+hourmatrix +" "+ "ساعة";
                            Color = "o";
                        }else if(hourmatrix<=10 && hourmatrix > 2) {
                            newstime = "منذ "+hourmatrix +" "+ "ساعات ";
                            Color = "o";
                        }else if (hourmatrix==2){
                            newstime = "منذ ساعتين";
                            Color = "o";
                        }else if(hourmatrix<=1){
                            // Within about an hour, a minute gap of 30 or less is marked urgent
                            // "r", and more than 30 gives a minutes label "o". Example: the
                            // 20-minute case above returns the urgent label with "r".
                            if(minmatrix<=60){
                                if(hour == hourn && minmatrix<=30 ){
                                    newstime = "عاجل";
                                    Log.e(Debugging,minmatrix+"");
                                    Color = "r";
                                }else if(hourmatrix<=1){
                                    if(minmatrix<=30) {
                                        newstime = "عاجل";
                                        Log.e(Debugging,minmatrix+"");
                                        Color = "r";
                                    }else if(minmatrix > 30){
                                        newstime = "منذ "+minmatrix+" "+"دقيقة";
                                        Color = "o";
                                    }
                                }else{
                                    newstime = "منذ ساعتين";
                                    Color = "o";
                                }
                            }else{
                                newstime = "منذ ساعتين";
                                Color = "o";
                            }
                        }
                    }
                }
            }else{
                // Date labels are not zero-padded: month 5, day 3 of a year print as year-5-3.
                newstime =""+yearn+"-"+monthn+"-"+dayn;
                Color = "b";
            }
        }else{
            newstime =""+yearn+"-"+monthn+"-"+dayn;
            Color = "b";
        }
        String[] info = {newstime ,Color};
        String tag = "Debugging";
        Log.e(tag ,info[0]+" "+info[1]);
        return info;
    }
    /**
     * True only when an active network exists and reports connected; a device with no active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * When offline, collapses the ticker and the drawer list to zero height, hides the top image,
     * sets the title and shows the no-connection text with retry. When online, it only hides the
     * retry and no-data views and does not restore those heights.
     */
    void noconnection(){
        try{
            WebView wv = (WebView) findViewById(R.id.webView);
            ImageView topone = (ImageView) findViewById(R.id.imageView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wv.getLayoutParams();
            ExpandableListView drawerList = (ExpandableListView) findViewById(R.id.list_vs);
            LinearLayout.LayoutParams drawerParams = (LinearLayout.LayoutParams)drawerList.getLayoutParams();
            noDataText = (TextView) findViewById(R.id.nodata);
            if(!isNetworkAvailable()){
                params.height = 0;
                wv.setLayoutParams(params);
                topone.setVisibility(View.INVISIBLE);
                titlename.setText("نينوى الغد");
                noDataText.setVisibility(View.VISIBLE);
                retry = (Button) findViewById(R.id.button);
                noDataText.setText("لايوجد أتصال");
                // Same twelve-character test as in LoadCategoryTask; the text set just above
                // always passes it.
                if(noDataText.getText().length()==12){
                    retry.setVisibility(View.VISIBLE);
                }
                Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                noDataText.setTypeface(tf);
                Log.e(testing,"neo"+""+noDataText.getText().length());
                drawerParams.height = 0;
                drawerList.setLayoutParams(drawerParams);
            }else{
                retry.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.INVISIBLE);
            }
        }catch(Exception s){
            s.printStackTrace();
        }
    }
    /**
     * Downloads the department list in the background, saves the section data to NN_PREFS as list
     * strings, and on completion builds the drawer from those strings and attaches its click
     * handlers.
     */
    public class DepartmentsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            shardp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shardp.edit();
            // The store is cleared and committed before the download, so a failed request still
            // leaves fresh data (just the two fixed groups) rather than the previous run's lists.
            editor.clear();
            editor.commit();
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("http://news-channel.example/_mobile_app_data/json_data/departments.php");
            HttpResponse response = null;
            try {
                response = client.execute(post);
                int responseOfRequest = response.getStatusLine().getStatusCode();
                Log.d(testing, "actors asyntask try");
                HttpEntity entity = response.getEntity();
                String data = EntityUtils.toString(entity, "UTF-8");
                JSONArray jArray = new JSONArray(data);

                // Two fixed groups always come first, so server departments start at group index
                // 2; prepareListData depends on this offset.
                categoryNames.add("شاركنا");
                categoryLinks.add("share");
                categorySubs.add("NO");

                categoryNames.add("الأخبار العاجلة");
                categoryLinks.add("breakingnews");
                categorySubs.add("NO");

                for (int i = 0; i < jArray.length(); i++) {
                    Log.d(testing, "For is started" + i);
                    JSONObject department = jArray.getJSONObject(i);
                    Log.d(testing, "1 " + i);
                    categoryNames.add(department.getString("name"));
                    Log.d(testing, "2 " + i);
                    categoryLinks.add(department.getString("link"));
                    Log.d(testing, "3 " + i);
                    // A department whose "subs" is not the string "NO" is treated as having an
                    // array of sub-sections. Each sub is tagged with "#" and its department index,
                    // for example " - Name#0" for the first department.
                    if (!department.getString("subs").equals("NO")) {
                        categorySubs.add("YES");
                        JSONArray subcategoris = department.getJSONArray("subs");
                        for (int is = 0; is < subcategoris.length(); is++) {
                            JSONObject subobj = subcategoris.getJSONObject(is);
                            subCategoryNames.add(" - " + subobj.getString("name") + "#" + i);
                            subCategoryLinks.add(subobj.getString("link") + "#" + i);
                            Log.e(testing, "Has a cat" + subobj.getString("name") + subobj.getString("link"));
                        }

                    } else {
                        categorySubs.add(department.getString("subs"));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(testing, "maina try1 catch 1 error ");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(testing, "maina try1 catch 2 error ");
            }
            Log.d(testing, "For is working and its ok ");
            try {
                // Each list is saved through its toString() form, for example "[a, b]";
                // prepareListData strips the brackets and splits on commas to restore it.
                editor.putString("Names", categoryNames.toString());
                editor.putString("Links", categoryLinks.toString());
                editor.putString("Subs", categorySubs.toString());
                editor.putString("SubNames", subCategoryNames.toString());
                editor.putString("SubLinks", subCategoryLinks.toString());
                Log.d(testing, "For is working ended" + categoryNames);
                editor.commit();
                Log.d(testing, "Deps Adding Finished! ");
            }catch(Exception s){
                s.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpb();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(listn ==null)
            {
            }
            hidepb();
            try{
                // Runs on the UI thread after the preferences have been written, so
                // prepareListData can read them back.
                expListView =  (ExpandableListView) findViewById(R.id.list_vs);
                expListView.setSelector(R.drawable.selector_list_item);
                prepareListData();
                listAdapter = new ExpandableListAdapter(MainActivity.this, listDataHeader, listDataChild);
                expListView.setAdapter(listAdapter);
                try {
                    // Expands group 2, the first server department, so its children sit at flat
                    // positions 3 and onward while the list is scrolled to the top.
                    expListView.expandGroup(2);
                }catch(Exception s){
                    s.printStackTrace();
                }
            int count = expListView.getCount();
                android.util.Log.e(testing,""+count);
                // Handles a drawer group tap. It clears the old highlights, highlights the tapped
                // group unless its link is "NONE", picks a loader from the group's link, and then
                // sets the title, closes the drawer and logs a screen view.
                expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        fst = false;
                        v.setSelected(true);
                        // The share group opens its own fragment further down, so it skips the
                        // list fragment.
                        if (! listLinkHeader.get(groupPosition).equals("share")) {
                            showmainlist();
                        }
                        if(view_c != null) {
                            if (! listLinkHeader.get(groupPosition).equals("NONE")) {
                                view_c.setBackgroundColor(Color.parseColor("#00ff7d00"));
                            }
                        }
                        if(view_Group != null) {
                            if (! listLinkHeader.get(groupPosition).equals("NONE")) {
                                view_Group.setBackgroundColor(Color.parseColor("#00ff7d00"));
                            }
                        }
                        String dde = "Debugging";

                        android.util.Log.e(dde,""+parent.getCount());
                        // Row 2, the expanded group 2 header, is always reset, even when that
                        // group is tapped.
                        parent.getChildAt(2).setBackgroundColor(Color.parseColor("#00ff7d00"));
                        // Highlight the clicked group
                        if (!listLinkHeader.get(groupPosition).equals("NONE")) {
                            // Converts the group index to its flat position and then to the
                            // on-screen child index. Example: a group at flat position 5 with
                            // first visible position 2 is getChildAt(3).
                            int indexg = parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition));
                            view_Group = parent.getChildAt(indexg - parent.getFirstVisiblePosition());
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00ff7d00"), Color.parseColor("#FFFF0003")});
                            gd.setCornerRadius(0f);
                            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view_Group.setBackgroundDrawable(gd);
                                Log.e(Debugging, "sdk color");
                            } else {
                                Log.e(Debugging, "jelly color");
                                view_Group.setBackground(gd);
                            }
                            try {
                                Log.e(Debugging, "view c" + view_c.getId());
                            } catch (Exception s) {
                                s.printStackTrace();
                            }
                            try {
                                Log.e(Debugging, "view group" + view_Group.getId());
                            } catch (Exception s) {
                                s.printStackTrace();
                            }
                        }
                        // Groups with sub-sections are stored with link "NONE", so tapping one
                        // loads nothing; its children carry the real links.
                        if (listLinkHeader.get(groupPosition).equals("NONE")) {
                            Log.e(progsthiday, "Clicked&none");
                        } else if(listLinkHeader.get(groupPosition).equals("breakingnews")){
                            TextView stitle = (TextView) findViewById(R.id.titlename);
                            Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                            stitle.setTypeface(tf);
                            stitle.setText("الأخبار العاجلة ");
                            try {
                                noDataText = (TextView) findViewById(R.id.nodata);
                                retry = (Button) findViewById(R.id.button);
                                if (noDataText.getVisibility() == View.VISIBLE) {
                                    retry.setVisibility(View.INVISIBLE);
                                    noDataText.setVisibility(View.INVISIBLE);
                                }
                                if (listn.getVisibility() == View.INVISIBLE) {
                                    listn.setVisibility(View.VISIBLE);

                                }
                                new MainActivity.breakingnews().execute("http://www.channel-site.example/ch/UI/historyFeed.php?sinceDay=7");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (listLinkHeader.get(groupPosition).equals("videos")) {
                            try {
                                Thread loadVideos = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new MainActivity.videos().execute("http://news-channel.example/_mobile_app_data/json_data/index.php?video=video&page=0&perPage="+20);
                                        Log.e(progsthiday, "Clicked&Videos");
                                    }
                                });
                                // Same as in onCreate: the Runnable runs directly on the UI
                                // thread, where the AsyncTask must be started.
                                runOnUiThread(loadVideos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }  else  if (listLinkHeader.get(groupPosition).equals("programs_this_day")) {
                            Log.e(progsthiday, "Clicked ptd");
                            new pgs().execute("http://news-channel.example/_mobile_app_data/json_data/index.php?programs_this_day=programs_this_day");

                        }else if (listLinkHeader.get(groupPosition).equals("programs")) {
                            Log.e("Testing|Progs", "Clicked");
                            new MainActivity.pgs().execute("http://news-channel.example/_mobile_app_data/json_data/index.php?programs=programs");
                        }  else if (listLinkHeader.get(groupPosition).equals("share")) {
                            // Share adds a MainFragment over R.id.frag and clears row 3, which is
                            // the first child of the expanded group 2 when the list is at the top.
                            Fragment frg = new MainFragment();
                            android.app.FragmentTransaction ft=getFragmentManager().beginTransaction();
                            ft.add(R.id.frag, frg, "n");
                            view_c = parent.getChildAt(3);
                            view_c.setBackgroundColor(Color.TRANSPARENT);
                            ft.commit();
                            Log.e(testing + "|share", "sharwithus");
                        }
                        else {
                            // Any other link is treated as a category id: it becomes varcats for
                            // later paging and is loaded from page 0.
                            varcats = listLinkHeader.get(groupPosition);
                            android.util.Log.e(tagdeps, listDataHeader.get(groupPosition));
                            new LoadCategoryTask().execute(API_URL + "category=" + varcats + "&page=" + 0 + "&perPage=" + perpage);
                            android.util.Log.e("Testing|deps", "Clicked" + listDataHeader.get(groupPosition));
                        }
                        Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                        titlename = (TextView) findViewById(R.id.titlename);
                        if(!listLinkHeader.get(groupPosition).equals("NONE")){
                        titlename.setTypeface(tf);
                        titlename.setText(""+listDataHeader.get(groupPosition));
                        drawerLayout.closeDrawers();
                            mTracker.setScreenName(""+listDataHeader.get(groupPosition));
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                        // Returning true consumes the tap, so the list does not expand or collapse
                        // the group itself; group 2 stays as expandGroup left it.
                        return true;
                    }
                });
                expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                    }
                });
                // Handles a sub-section tap: it moves the highlight to the tapped row, loads that
                // sub-section's category from page 0, and sets the title and screen name from the
                // child's text.
                expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, final View v, int groupPosition, final int childPosition, final long id) {
                        fst = false;
                        v.setSelected(true);

                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFFF0000, 0xFF0000FF});
                        gd.setCornerRadius(0f);
                        int index;
                        // Flat position of the tapped child. Example: with only group 2 expanded,
                        // child 1 of group 2 is at flat position 4 (groups 0 to 2, then child 0 at
                        // 3).
                        index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                        parent.setItemChecked(index, true);
                        Log.e("Debugging Child", "id" + id + " gp" + groupPosition + " cp" + childPosition + "into" + index);
                        GradientDrawable gdw = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00ff7d00"), Color.parseColor("#FFFF0003")});
                        gdw.setCornerRadius(0f);
                        if(view_Group != null) {
                            view_Group.setBackgroundColor(Color.parseColor("#00ff7d00"));
                        }
                        if(view_c != null) {
                            view_c.setBackgroundColor(Color.parseColor("#00ff7d00"));
                        }
                        // For any child other than the first, visible row 3 is cleared; the flat
                        // position of group 2's first child is only logged.
                        if(childPosition != 0){
                            Log.e(testing + " | not iraq", " cp = " + childPosition);
                            view_c = null;
                            int iraq = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
                            view_c = parent.getChildAt(3);
                            view_c.setBackgroundColor(Color.TRANSPARENT);
                            Log.e(testing + " | not iraq", " cp = " + childPosition + " " + iraq);
                        }

                        // Clears visible rows 0 to 2 except the row whose index equals
                        // childPosition; the comparison is between a child position and a screen
                        // row index.
                        for(int i =0 ;i < 3 ; i++){
                            if(childPosition !=i ) {
                                view_c = parent.getChildAt(i);
                                view_c.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                        Log.e(testing + " | color", " cp = " + index);
                        view_c = null;
                        // The gradient is drawn on the tapped row, found from its flat index minus
                        // the first visible position.
                        view_c = parent.getChildAt(index - parent.getFirstVisiblePosition());
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ){
                            view_c.setBackgroundDrawable(gdw);
                        }else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view_c.setBackground(gdw);
                        }
                        // listsLinkHeader is flat over all groups and is indexed here by
                        // childPosition alone.
                        varcats = listsLinkHeader.get(childPosition);
                        Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                        Log.e(testing,"Vars is "+varcats);


                        try {
                            new LoadCategoryTask().execute(API_URL + "category=" + varcats + "&page=" + 0 + "&perPage=" + perpage);
                            titlename = (TextView) findViewById(R.id.titlename);
                         titlename.setTypeface(tf);
                        // The child name still carries its " - " prefix, which the title watcher
                        // removes once the text is set.
                        titlename.setText(""+listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).toString());
                        mTracker.setScreenName(""+listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).toString());
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



                        }catch (Exception e3){
                            e3.printStackTrace();
                        }
                        drawerLayout.closeDrawers();
                        return true;
                    }
                });
            }catch(Exception ee1){
                ee1.printStackTrace();
            }
        }

        /**
         * Rebuilds the drawer data from the five preference strings. Groups flagged YES get link
         * "NONE" and their matched children; other groups get their own link and no children.
         */
        void prepareListData() {
            try {
                String seprator =",";
                listDataHeader = new ArrayList<String>();
                listLinkHeader = new ArrayList<String>();
                listsLinkHeader = new ArrayList<String>();
                listDataChild = new HashMap<String, List<String>>();

                String subNamesString = shardp.getString("SubNames", null);
                // Brackets are replaced with a space and removed, then the string is split on
                // commas. Example: "[ - A#0,  - B#1]" gives "  - A#0" and "  - B#1", leading
                // spaces kept.
                String subNamesStripped = subNamesString.replaceAll("\\[", " ").replaceAll("\\]", "");
                String[] subNames = subNamesStripped.split(seprator);
                String namesString = shardp.getString("Names", null);
                String namesStripped = namesString.replaceAll("\\[", " ").replaceAll("\\]", "");
                String[] names = namesStripped.split(seprator);
                String linksString = shardp.getString("Links", null);
                // Links also have every space removed, so they come back without the ", "
                // separator's space; names keep it as a leading space.
                String linksStripped = linksString.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "");
                String[] links = linksStripped.split(seprator);
                String subLinksString = shardp.getString("SubLinks", null);
                String subLinksStripped = subLinksString.replaceAll("\\[", " ").replaceAll("\\]", "").replaceAll(" ","");
                String[] subLinks = subLinksStripped.split(seprator);
                String subsString = shardp.getString("Subs", null);
                String subsStripped = subsString.replaceAll("\\[", " ").replaceAll("\\]", "");
                String[] subs = subsStripped.split(seprator);
                List<String> nowShowing = new ArrayList<String>();
                List<String> childs = new ArrayList<String>();
                for (int x = 0; x < names.length; x++) {
                    listDataHeader.add(names[x]);

                    // contains() tolerates the leading space left by the split, for example "
                    // YES".
                    if (subs[x].contains("YES")) {
                        listLinkHeader.add( "NONE");
                        nowShowing = new ArrayList<String>();
                        // Each sub ends in "#" and its department's index, which follows the two fixed groups
                        String parentMark = "#" + (x - 2);
                        // Example: group x = 2 is department 0, so its mark is "#0". The sub link
                        // "a#0" becomes "a" and the name "  - A#0" becomes "  - A".
                        for (int sx = 0; sx < subNames.length; sx++) {
                            if (subNames[sx].endsWith(parentMark)) {
                                listsLinkHeader.add(subLinks[sx].substring(0, subLinks[sx].length() - parentMark.length()));
                                nowShowing.add(subNames[sx].substring(0, subNames[sx].length() - parentMark.length()));
                            }
                        }
                        Log.e("Testing|String[]forlopp", x + "yep");
                    listDataChild.put(listDataHeader.get(x), nowShowing);
                    } else { // no childs
                        // Every group without subs maps to this one cleared list, so each has no
                        // children.
                        childs.clear();
                        listLinkHeader.add( links[x]);
                        Log.e("Testing|String[]forlopp", subs[x] + "nope");
                       listDataChild.put(listDataHeader.get(x), childs);

                    }
                }

            }catch (Exception ee1){
               ee1.printStackTrace();
            }
        }


    }
    /**
     * Starts LivePlayer with the chosen playlist address in the "LiveLink" extra.
     */
    public void LiveTV(String link){
        Intent intent = new Intent(this,LivePlayer.class);
        intent.putExtra("LiveLink",link);
        startActivity(intent);
    }
    /**
     * Current local time in the exact layout tmatrix slices: yyyy-MM-dd HH:mm:ss.
     */
    public String str(){
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(c.getTime());
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try{
            if(intent.getStringExtra("PushMSG").equals("q")) {
                openq = true;
            }

            if(openq) {
                openq = false;
                Fragment frg = new MainFragment();
                android.app.FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.add(R.id.frag, frg, "n");
                ft.commit();

                // Needs the drawer from DepartmentsTask; if expListView is still null this throws
                // and the catch below ends the handler after the fragment was already added.
                view_Group = expListView.getChildAt(0);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#00ff7d00"), Color.parseColor("#FFFF0003")});
                gd.setCornerRadius(0f);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view_Group.setBackgroundDrawable(gd);
                    Log.e(Debugging, "sdk color");
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Log.e(Debugging, "jelly color");
                    view_Group.setBackground(gd);
                }
                view_c = expListView.getChildAt(3);
                view_c.setBackgroundColor(Color.TRANSPARENT);
                TextView stitle = (TextView) findViewById(R.id.titlename);
                Typeface tf = Typeface.createFromAsset(getAssets(), "stc.otf");
                stitle.setTypeface(tf);
                stitle.setText("شاركنا");

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    } @Override
      public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The drawer rows currently highlighted as group and child; each click clears them before
     * painting the new selection.
     */
    private View view_Group = null;
    private View view_c = null;
    private static final String progsthiday = "Testing|Progsthiday";
    Tracker mTracker;
    private static final String Debugging = "Debugging";
}
