/*
 * Builds the app's main screen: a scrolling headline strip in a WebView, a main ListView of
 * content, and a side drawer of departments. onCreate starts three background loads: headlines
 * from the history feed, the department list, and the first page of the default category. The
 * department task saves its results as List.toString() strings in private SharedPreferences.
 * prepareListData then parses those strings back into the drawer's group and child lists. Tapping
 * a drawer entry, the headline strip or the bottom of a list starts another task that replaces or
 * extends the main list's adapter, click listener and paging listener. The fields page, varcats
 * and the drawer lists are shared by all these callbacks.
 */
package cymebex.ninawah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ch.valravo.com.ExpandableListAdapter;
import ch.valravo.com.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Name of the preferences file that DepartmentsTask writes and prepareListData reads back.
     */
    public static final String PREFS_NAME = "NN_PREFS";
    Context context;
    ExpandableListView expListView;
    DrawerLayout drawerLayout;
    ListView listn;
    SharedPreferences shardp;
    /**
     * Adapter of the news list currently shown. CategoryLoadTask sets it, and CategoryMoreTask
     * reads it back from the list.
     */
    XenonAdapter xenonAdapter;
    SimpleAdapter adapter;
    TextView noDataView;
    /**
     * Link of the category being shown. Each paging request reuses it, so a drawer click changes
     * what later pages load.
     */
    String varcats;
    TextView titlename = null;
    /**
     * The last tapped group row. It is restored to #ffff8020 when another entry is chosen.
     */
    View fristchild;
    View view_Group;
    /**
     * The last tapped child row. It is set back to transparent when another entry is chosen.
     */
    View view_c;
    ExpandableListAdapter listAdapter;
    /**
     * Child names for each header name. Headers without subs map to an empty list.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Department names in fetch order. The position of each name is its group position in the
     * drawer.
     */
    List<String> listDataHeader;
    /**
     * Filled by DepartmentsTask in parallel with links and subFlags: entry i of each belongs to
     * department i.
     */
    List<String> names = new ArrayList<String>();
    /**
     * Link for each header, at the same index as listDataHeader. "NONE" marks a header that has
     * subs and loads nothing itself.
     */
    List<String> listLinkHeader;
    List<String> links = new ArrayList<String>();
    /**
     * One flag per department: "YES" when it has subs, otherwise the raw "subs" value.
     */
    List<String> subFlags = new ArrayList<String>();
    List<String> subNames = new ArrayList<String>();
    List<String> subLinks = new ArrayList<String>();
    /**
     * Links of all child rows, stored group after group in drawer order. onChildClick finds a
     * row's link by summing the sizes of the groups above it.
     */
    List<String> listsLinkHeader;
    ArrayList<HashMap<String, String>> oslist;
    /**
     * Page size sent as perPage in every category request.
     */
    int perpage = 20;
    /**
     * Index of the last page requested for the shown list. It is set back to 0 whenever a new list
     * replaces the adapter.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listn = (ListView) findViewById(R.id.list_main);

        Log.d("Testing", "onCreate done activity main ");
        drawerLayout = (DrawerLayout) findViewById(R.id.navd);

        // The three tasks below run independently, so the headline strip, the drawer and the first
        // list can appear in any order.
        new marquee().execute("http://feed-host.example/app/historyFeed.php?sinceDay=10");

        // The URL passed here is not read: DepartmentsTask posts to its own fixed address.
        new DepartmentsTask().execute("http://media-host.example/_mobile_app_data/json_data/departments.php");
        varcats = "po_iq";


        // The first screen is page 0 of the category in varcats, 20 rows, for example
        // "...category=po_iq&page=0&perPage=20".
        new CategoryLoadTask().execute("http://media-host.example/_mobile_app_data/json_data/index.php?category=" + varcats + "&page=" + page + "&perPage=" + perpage);

        ImageView iv = (ImageView) findViewById(R.id.imageView);
        // Tapping the image opens the side drawer.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidein();
            }
        });
    }

    /**
     * Opens the drawer from the end edge, matching the layout's end-side drawer.
     */
    void slidein() {
        drawerLayout = (DrawerLayout) findViewById(R.id.navd);
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Fetches feed titles in the background, then shows them as a scrolling strip. The strip
     * doubles as the button that shows the same titles as a list.
     */
    public class marquee extends AsyncTask<String, Void, ArrayList> {
        ArrayList<String> newsbar = new ArrayList<>();

        @Override
        protected ArrayList doInBackground(String... urls) {
            // Any failure stops the loop, so the titles parsed before the error are still
            // returned. If nothing was parsed, the result is an empty list.
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(urls[0]);
                HttpResponse response = client.execute(post);
                Log.d("Testingm", "actors asyntask try11");
                String data = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d("Testingm", "actors asyntask try12");
                JSONArray jsonArray = new JSONArray(data);
                Log.d("Testingm", "actors asyntask try13");
                // The feed must be a JSON array of objects, each with a "title" string. A missing
                // key throws JSONException and ends the loop there.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonObject.getString("@attributes");
                    String title = jsonObject.getString("title");

                    newsbar.add(title);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Testing | Title 0000000", " error 1");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.d("Testing | Title 0000000", " error 2");
            } catch (IOException e) {
                Log.d("Testing | Title 0000000", " error 3");
                e.printStackTrace();

            }
            Log.d("Testing | Title 0000000", " " + newsbar);

            return newsbar;
        }

        @Override
        protected void onPostExecute(final ArrayList newsbar) {
            Log.d("Testing | Title", " " + newsbar);

            String logosrc = "  <img src=\"file:///android_res/drawable/subtitle_logo.png\" width=\"9\" height=\"15\" />\n";
            // The logo opens the strip and follows every title. Two titles give logo, A, logo, B,
            // logo.
            StringBuffer titleshtml = new StringBuffer(logosrc + " &nbsp; ");
            for (int x = 0; x < newsbar.size(); x++) {
                // feed titles are plain text, escape them before they go into the page
                titleshtml.append(" &nbsp;" + TextUtils.htmlEncode(String.valueOf(newsbar.get(x))) + " &nbsp;");
                titleshtml.append(" &nbsp; " + logosrc + " &nbsp; ");
                Log.d("Testing | Titlxxxxx", "" + titleshtml);

            }

            // The marquee tag scrolls the content horizontally. White text is shown on a black
            // background.
            String html = "<html><body style=\"color: #FFFFFF; background-color: #000000;\"><marquee> &nbsp;" + titleshtml + "&nbsp; </marquee> </body></html>";
            WebView wv = (WebView) findViewById(R.id.webView);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            // A touch on the strip replaces the main list with the plain headline list under a
            // fixed title. The "no data" notice is hidden.
            wv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("Testing", "onCreate done activity main ");
                    TextView titlename = (TextView) findViewById(R.id.titlename);
                    titlename.setText("قناة المدينة");
                    listn.setAdapter(new ArrayAdapter<String>(MainActivity.this, R.layout.list_item, R.id.lblListItem, newsbar));
                    // The headlines are plain text: no row opens or pages like the earlier lists did.
                    listn.setOnItemClickListener(null);
                    listn.setOnScrollListener(null);
                    listn.setVisibility(View.VISIBLE);
                    findViewById(R.id.nodata).setVisibility(View.INVISIBLE);

                    // Returning false leaves the touch unconsumed, so the WebView still handles it
                    // normally.
                    return false;
                }
            });
            // The click listener only looks up the main list again. It changes nothing on screen.
            wv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Testing | Titlxxxxx", "");
                    listn = (ListView) findViewById(R.id.list_main);

                }
            });


        }
    }


    /**
     * Loads the next page of videos. The parent task fetches it; this override hands the rows to
     * the adapter already on the list.
     */
    public class morevideos extends videos_more {
        @Override
        protected void onPostExecute(final ArrayList x) {

            listn = (ListView) findViewById(R.id.list_main);
            // The list is expected to hold the VideosAdapter adapter set by videos. The new page is handed to
            // it rather than a new adapter being set.
            final VideosAdapter videosAdapter = (VideosAdapter) listn.getAdapter();
            // If the list holds another adapter type, the cast above throws a ClassCastException,
            // and no catch is present here.
            videosAdapter.setlistget(x);
            videosAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Shows page 0 of the videos in a new VideosAdapter and sets up scrolling to load further
     * pages.
     */
    public class videos extends Videos {
        @Override
        protected void onPostExecute(final ArrayList x) {

            listn = (ListView) findViewById(R.id.list_main);
            VideosAdapter videosAdapter = new VideosAdapter(MainActivity.this, x);
            listn.setAdapter(videosAdapter);
            // Video rows play in place, so a news row's click from an earlier list must not stay.
            listn.setOnItemClickListener(null);
            listn.setVisibility(View.VISIBLE);
            findViewById(R.id.nodata).setVisibility(View.INVISIBLE);
            // Paging restarts for the new list, so the first scroll to the end asks for page 1.
            page = 0;
            listn.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // This is true when scrolling stops with the last row on screen. With 20
                        // rows, it fires when position 19 is visible.
                        if (listn.getLastVisiblePosition() >= listn.getCount() - 1) {
                            page++;
                            // This request always uses perPage=20 and does not depend on varcats.
                            // After two page loads, page is 2.
                            new morevideos().execute("http://media-host.example/_mobile_app_data/json_data/index.php?video=video&page=" + page + "&perPage=20");
                            Log.e("Testing", "its now" + page + varcats);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });


        }
    }

    /**
     * Shows either program listing in a ProgramsAdapter. It is used for both the "programs" and
     * "programs_this_day" drawer links.
     */
    public class pgs extends programs {
        @Override
        protected void onPostExecute(final ArrayList p) {

            listn = (ListView) findViewById(R.id.list_main);
            ProgramsAdapter programsAdapter = new ProgramsAdapter(MainActivity.this, p);
            listn.setAdapter(programsAdapter);
            // Programs neither open nor page, so the click and paging of an earlier list are dropped.
            listn.setOnItemClickListener(null);
            listn.setOnScrollListener(null);
            listn.setVisibility(View.VISIBLE);
            findViewById(R.id.nodata).setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Appends the next page of the current category to the news adapter. A toast confirms the
     * update.
     */
    private class CategoryMoreTask extends MoreNewsParser {
        @Override
        protected void onPostExecute(final ArrayList oslist) {
            // The adapter is read back from the list, not from the field. If the list shows
            // another kind of content, the cast fails and the catch below swallows it, so no toast
            // appears.
            try {


                Log.d("Testing|xxxxxx", "tt1");
                xenonAdapter = (XenonAdapter) listn.getAdapter();
                xenonAdapter.setlistget(oslist);
                Log.d("Testing|xxxxxx", "tt1+2");
                xenonAdapter.notifyDataSetChanged();

                Toast.makeText(getBaseContext(), "تم تحديث القائمة", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Testing|xxxxxx", "catch of scroll");

            }

        }
    }

    /**
     * Loads page 0 of a category and installs a fresh news adapter with row clicks and paging.
     */
    private class CategoryLoadTask extends JsonParser {

        @Override
        protected void onPostExecute(final ArrayList oslist) {

            Log.d("Testing|xxxxxx", "oslistsize" + oslist.size());

            // An empty result hides the list and shows the notice view with a fixed message. The
            // old adapter and listeners stay attached to the hidden list.
            if (oslist.size() <= 0) {
                listn = (ListView) findViewById(R.id.list_main);
                listn.setVisibility(View.INVISIBLE);
                noDataView = (TextView) findViewById(R.id.nodata);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText("لا يوجد محتوى في هذا القسم ");

            } else {
                try {

                    noDataView = (TextView) findViewById(R.id.nodata);
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.INVISIBLE);
                    }
                    listn = (ListView) findViewById(R.id.list_main);
                    if (listn.getVisibility() == View.INVISIBLE) {
                        listn.setVisibility(View.VISIBLE);
                    }
                    // A new category starts paging again from page 0, so the next scroll to the
                    // end requests page 1.
                    page = 0;
                    xenonAdapter = new XenonAdapter(MainActivity.this, oslist);
                    listn.setAdapter(xenonAdapter);
                    // Each row opens the Details screen for the item the adapter holds at that
                    // position.
                    listn.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            XenonAdapter newsAdapter = (XenonAdapter) listn.getAdapter();
                            // The adapter's items are maps keyed "Id", "Image" and "Title". The
                            // casts below expect String values.
                            HashMap<String, Object> infogetter = (HashMap<String, Object>) newsAdapter.getItem(i);


                            String nowid = (String) infogetter.get("Id");
                            String nowimg = (String) infogetter.get("Image");
                            String nowtitle = (String) infogetter.get("Title");
                            Log.e("Test|mlistn click ", "" + newsAdapter.getItem(i) + "ID IS " + nowid);
                            // The three values are passed on under the keys "ID", "IMG" and
                            // "TITLE".
                            Intent details = new Intent(MainActivity.this, Details.class);
                            details.putExtra("ID", nowid).putExtra("IMG", nowimg).putExtra("TITLE", nowtitle);
                            startActivity(details);
                        }

                    });

                    listn.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (scrollState == SCROLL_STATE_IDLE) {
                                // A new page is requested when scrolling stops and the last row is
                                // visible.
                                if (listn.getLastVisiblePosition() >= listn.getCount() - 1) {
                                    page++;
                                    // This uses whatever varcats holds when the scroll ends, with
                                    // the new page number. For example, the second request is
                                    // page=2&perPage=20.
                                    new CategoryMoreTask().execute("http://media-host.example/_mobile_app_data/json_data/index.php?category=" + varcats + "&page=" + page + "&perPage=" + perpage);
                                    Log.e("Testing", "its now" + page + varcats);
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Testing|xxxxxx", "catch");
                }

            }


        }
    }

    /**
     * Fetches the department tree and saves it in preferences. On success, it builds the drawer
     * from what was saved.
     */
    public class DepartmentsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {

            // The prefs are wiped before the request. After a network or JSON failure nothing is
            // stored, so no partial or misaligned lists reach prepareListData.
            shardp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shardp.edit();
            // commit writes synchronously, so the cleared state is on disk before the network call
            // starts.
            editor.clear();
            editor.commit();
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("http://media-host.example/_mobile_app_data/json_data/departments.php");
                HttpResponse response = client.execute(post);
                response.getStatusLine().getStatusCode();
                Log.d("Testing", "actors asyntask try");
                String data = EntityUtils.toString(response.getEntity(), "UTF-8");
                JSONArray jArray = new JSONArray(data);

                for (int i = 0; i < jArray.length(); i++) {
                    Log.d("Testing", "For is started" + i);
                    JSONObject department = jArray.getJSONObject(i);
                    Log.d("Testing", "1 " + i);
                    names.add(department.getString("name"));
                    Log.d("Testing", "2 " + i);
                    links.add(department.getString("link"));
                    Log.d("Testing", "3 " + i);

                    // "subs" is either the string "NO" or an array. On an array, getString returns
                    // its JSON text, which is not "NO", and the branch reads it as an array.
                    if (!department.getString("subs").equals("NO")) {
                        subFlags.add("YES");

                        JSONArray subcategoris = department.getJSONArray("subs");
                        for (int iss = 0; iss < subcategoris.length(); iss++) {
                            JSONObject subobj = subcategoris.getJSONObject(iss);
                            // The parent index is appended after a "#" so that the entry can be tied
                            // to its department. prepareListData cuts it off again before use.
                            subNames.add(subobj.getString("name") + "#" + i);

                            subLinks.add(subobj.getString("link") + "#" + i);
                            Log.e("Testing", "Has a cat" + subobj.getString("name") + subobj.getString("link"));

                        }
                    } else {
                        // The flag stored here is the raw value, normally "NO". prepareListData
                        // only tests whether a flag contains "YES".
                        subFlags.add(department.getString("subs"));

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Testing", "maina try1 catch 1 error ");
                return false;

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("Testing", "maina try1 catch 2 error ");
                return false;
            }
            Log.d("Testing", "For is working and its ok ");
            // Each list is stored as its toString form. Because names, links and subFlags were
            // appended together, entry i of each describes department i.
            editor.putString("Names", names.toString());
            editor.putString("Links", links.toString());
            editor.putString("Subs", subFlags.toString());
            editor.putString("SubNames", subNames.toString());
            editor.putString("SubLinks", subLinks.toString());


            Log.d("Testing", "For is working ended" + names);

            editor.commit();
            Log.d("Testing", "Deps Adding Finished! ");
            // The result tells onPostExecute whether the departments were stored.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            super.onPostExecute(stored);
            // If the fetch failed, the drawer is left unset. prepareListData would otherwise read
            // preferences that were just cleared.
            if (!stored) {
                return;
            }

            expListView = (ExpandableListView) findViewById(R.id.list_vs);
            prepareListData();
            // The adapter gets the header list and the header-to-children map built by
            // prepareListData.
            listAdapter = new ExpandableListAdapter(MainActivity.this, listDataHeader, listDataChild);
            // setting list adapter
            expListView.setAdapter(listAdapter);
            // The first group starts expanded. This needs at least one department in the saved
            // data.
            expListView.expandGroup(0);

            // Listview Group click listener
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(final ExpandableListView expandableListView, final View view, final int i, final long l) {
                    // A header marked "NONE" only holds subs, so it changes no highlight, starts
                    // no load and keeps the drawer open. The if chain below branches on the
                    // header's link.
                    view.setSelected(true);
                    // The previous child and group highlights are cleared only when the tapped
                    // header has its own content.
                    if (view_c != null && !listLinkHeader.get(i).equals("NONE")) {
                        view_c.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (view_Group != null && !listLinkHeader.get(i).equals("NONE")) {
                        view_Group.setBackgroundColor(Color.parseColor("#ffff8020"));
                    }

                    // The second visible row of the drawer is always reset to transparent,
                    // whatever was tapped.
                    if (expandableListView.getChildAt(1) != null) {
                        expandableListView.getChildAt(1).setBackgroundColor(Color.TRANSPARENT);
                    }

                    // The tapped header gets the translucent white highlight and becomes the group
                    // restored on the next choice.
                    if (!listLinkHeader.get(i).equals("NONE")) {
                        view_Group = view;
                        view_Group.setBackgroundColor(Color.parseColor("#7EFFFFFF"));
                    }
                    if (listLinkHeader.get(i).equals("NONE")) {
                        Log.e("Testing|Progsthiday", "Clicked&none");
                    } else if (listLinkHeader.get(i).equals("videos")) {
                        new videos().execute("http://media-host.example/_mobile_app_data/json_data/index.php?video=video&page=" + 0 + "&perPage=20");
                        Log.e("Testing|Progsthiday", "Clicked&Videos");
                    } else if (listLinkHeader.get(i).equals("programs_this_day")) {
                        Log.e("Testing|Progsthiday", "Clicked ptd");
                        new pgs().execute("http://media-host.example/_mobile_app_data/json_data/index.php?programs_this_day=programs_this_day");
                    } else if (listLinkHeader.get(i).equals("programs")) {
                        Log.e("Testing|Progs", "Clicked");
                        new pgs().execute("http://media-host.example/_mobile_app_data/json_data/index.php?programs=programs");
                    } else {
                        // varcats is updated before the load so that later paging requests use
                        // this category.
                        varcats = listLinkHeader.get(i);
                        new CategoryLoadTask().execute("http://media-host.example/_mobile_app_data/json_data/index.php?category=" + varcats + "&page=" + 0 + "&perPage=" + perpage);
                        Log.e("Testing|deps", "Clicked" + listDataHeader.get(i));
                    }
                    titlename = (TextView) findViewById(R.id.titlename);
                    // The title and the closed drawer apply only to headers that load something.
                    if (!listLinkHeader.get(i).equals("NONE")) {
                        titlename.setText("" + listDataHeader.get(i));
                        drawerLayout.closeDrawers();
                    }


                    // Returning true marks the click as handled, so tapping a group does not
                    // expand or collapse it.
                    return true;

                }
            });
            // Listview Group expanded listener
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {

                }
            });

            // Listview on child click listener
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    // The previous group goes back to #ffff8020, and the previous child is cleared
                    // before the tapped child is highlighted.
                    if (view_Group != null) {
                        view_Group.setBackgroundColor(Color.parseColor("#ffff8020"));
                    }

                    if (view_c != null) {
                        view_c.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // Only a non-first child clears the second visible row. getChildAt uses
                    // visible positions, not adapter positions.
                    if (childPosition != 0) {
                        Log.e("Testing | color", " cp = " + childPosition);

                        parent.getChildAt(1).setBackgroundColor(Color.TRANSPARENT);
                    }
                    view_c = v;

                    view_c.setBackgroundColor(Color.parseColor("#7EFFFFFF"));


                    // prepareListData fills listsLinkHeader group by group, so the children of the
                    // groups above this one are counted before the child position.
                    int at = childPosition;
                    // For example, if group 0 has 2 children and group 1 has 3, then child 1 of
                    // group 2 gives at = 1 + 2 + 3 = 6. Headers without subs add 0.
                    for (int g = 0; g < groupPosition; g++) {
                        at += listDataChild.get(listDataHeader.get(g)).size();
                    }
                    varcats = listsLinkHeader.get(at);
                    Log.e("Testing", "Vars is " + varcats);
                    try {

                        // Page 0 of the chosen sub-category. CategoryLoadTask resets paging, and
                        // varcats now holds the sub link.
                        new CategoryLoadTask().execute("http://media-host.example/_mobile_app_data/json_data/index.php?category=" + varcats + "&page=" + 0 + "&perPage=" + perpage);
                        titlename = (TextView) findViewById(R.id.titlename);
                        titlename.setText("" + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The toast shows the header, the link, the child name and the child position
                    // joined together.
                    drawerLayout.closeDrawers();
                    Toast.makeText(getApplicationContext(),
                            listDataHeader.get(groupPosition) +
                                    listsLinkHeader.get(at) + " : "
                                    + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition) + childPosition, Toast.LENGTH_SHORT)
                            .show();
                    // Returning false leaves the click unconsumed, so the list's default child
                    // handling still runs.
                    return false;
                }
            });
        }

        /**
         * Rebuilds the drawer data from the strings that DepartmentsTask stored. Each pref holds a
         * List.toString() value such as "[News, Sports]". Removing the brackets and splitting on
         * "," gives the entries back in the order they were fetched. Names keep a leading space,
         * so "[A, B]" becomes " A, B" and then " A" and " B". Lists for headers that share a
         * position are kept index-aligned with listDataHeader.
         */
        private void prepareListData() {
            // Splitting on "," assumes that no stored name, link or flag contains a comma.
            String seprator = ",";

            listDataHeader = new ArrayList<String>();
            listLinkHeader = new ArrayList<String>();
            listsLinkHeader = new ArrayList<String>();
            listDataChild = new HashMap<String, List<String>>();

            String subNamesPref = shardp.getString("SubNames", null);
            // Sub names were stored with the parent index appended, so "Local#0" is stored for
            // parent 0. The loop below keeps each entry for its own parent and cuts the suffix off.
            String subNamesText = subNamesPref.replaceAll("\\[", " ").replaceAll("\\]", "");
            // For example, " Local#0, World#0, Cup#2" splits into " Local#0", " World#0" and "
            // Cup#2". A space stays in front of each entry, and the next space follows the comma.
            String[] subNameArr = subNamesText.split(seprator);

            String namesPref = shardp.getString("Names", null);
            String namesText = namesPref.replaceAll("\\[", " ").replaceAll("\\]", "");
            String[] nameArr = namesText.split(seprator);

            String linksPref = shardp.getString("Links", null);
            // Header links lose brackets and all spaces, so "[news, sport]" becomes "news,sport"
            // and then "news" and "sport".
            String linksText = linksPref.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(" ", "");
            String[] linkArr = linksText.split(seprator);

            String subLinksPref = shardp.getString("SubLinks", null);
            // These carry the parent index like the sub names. Spaces are removed, so sub links come
            // out bare, like "local#0" from "[local#0]".
            String subLinksText = subLinksPref.replaceAll("\\[", " ").replaceAll("\\]", "").replaceAll(" ", "");
            String[] subLinkArr = subLinksText.split(seprator);

            String subFlagsPref = shardp.getString("Subs", null);
            // Flags keep their leading space, for example " YES" and " NO". The contains("YES")
            // test below matches them despite it.
            String subFlagsText = subFlagsPref.replaceAll("\\[", " ").replaceAll("\\]", "");
            String[] subFlagArr = subFlagsText.split(seprator);

            List<String> childs = new ArrayList<String>();
            // Header x reads the entry at index x of each array. This relies on the five stored
            // lists being written together for the same departments.
            for (int x = 0; x < nameArr.length; x++) {

                listDataHeader.add(nameArr[x]);
                if (subFlagArr[x].contains("YES")) {
                    listLinkHeader.add("NONE");
                    // Only the sub entries stored with index x belong to header x, so each "YES"
                    // header shows its own subs, and listsLinkHeader holds them group by group.
                    List<String> nowShowing = new ArrayList<String>();
                    for (int sx = 0; sx < subNameArr.length; sx++) {
                        if (subNameArr[sx].endsWith("#" + x)) {
                            // The text up to the last "#" is kept, so "local#0" gives "local", and
                            // the link lines up with the child name added next.
                            listsLinkHeader.add(subLinkArr[sx].substring(0, subLinkArr[sx].lastIndexOf("#")));
                            nowShowing.add(subNameArr[sx].substring(0, subNameArr[sx].lastIndexOf("#")));
                        }
                    }
                    Log.e("Testing|String[]forlopp", x + "yep");
                    listDataChild.put(listDataHeader.get(x), nowShowing); // Header, Child data
                } else {
                    // Every header without subs is mapped to this one list object. It is never
                    // filled, so each such group shows no children.
                    childs.clear();
                    listLinkHeader.add(linkArr[x]);
                    Log.e("Testing|String[]forlopp", subFlagArr[x] + "nope");
                    listDataChild.put(listDataHeader.get(x), childs); // Header, Child data

                }

            }


        }
    }
}
