/*
 * Robolectric tests that build MainActivity, wait for its list and expandable drawer to fill from
 * the server, then drive them as a user would: tapping drawer groups and children, scrolling to
 * the last row to ask for the next page, touching the ticker WebView and clicking rows. Most tests
 * call start() first, since it sets the activity, list and drawer fields that title(), row(),
 * tapDrawer() and scrollToEnd() read. Where a test must know that a fetch has finished rather than
 * poll with the inherited waitFor, it queues AsyncTask work on a PausedExecutorService, runs it,
 * and then idles the main looper so the results reach the views. Two tests first edit the server's
 * JSON, read with data(), and hand the text to the inherited serve().
 */
package cymebex.ninawah;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import ch.valravo.com.R;
import ch.valravo.com.ServerTest;
import stubs.server.NewsServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screen set: its own launcher entry and the details opened from its list. */
public class NinawahTest extends ServerTest {
    /**
     * Set by start(), or directly by tests that build the activity themselves; every helper below
     * reads these, so none may run before they are set.
     */
    private MainActivity activity;
    private ListView list;
    private ExpandableListView drawer;

    /**
     * Both the first page of 20 rows and the drawer adapter are awaited, because they arrive
     * asynchronously and a test that taps the drawer or reads a row needs both in place.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list_main);
        drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        waitFor(() -> list.getAdapter().getCount() == 20 && drawer.getExpandableListAdapter() != null);
    }

    /**
     * The tests expect this header text to follow each drawer choice and the ticker touch.
     */
    private String title() {
        return ((TextView) activity.findViewById(R.id.titlename)).getText().toString();
    }

    /** Opens the drawer with the menu button and taps the entry at the packed position. */
    private void tapDrawer(long packed) {
        activity.findViewById(R.id.imageView).performClick();
        // The flat position counts rows as shown, so it depends on which groups are expanded: e.g.
        // if group 0 is expanded with two children, child (0,1) is flat row 2 and group 1 is flat
        // row 3.
        int flat = drawer.getFlatListPosition(packed);
        drawer.setSelection(flat);
        // Idling lets the list lay out after the selection, so the target row has a child view to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the views on screen, not an adapter position, hence the
        // first visible position is subtracted.
        drawer.performItemClick(drawer.getChildAt(flat - drawer.getFirstVisiblePosition()), flat, flat);
    }

    /** Scrolls the list to its last row, where it comes to rest. */
    private void scrollToEnd() {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A selection makes no scroll gesture, so the listener's idle callback, which the tests
        // expect to request the next page, is called directly; when the list has no scroll
        // listener, nothing happens.
        AbsListView.OnScrollListener paging = shadowOf(list).getOnScrollListener();
        if (paging != null) {
            paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Sends a single ACTION_DOWN at (5, 5), with down time and event time both now; the tests
     * expect it to put the ticker's 8 headlines in the main list.
     */
    private void touchTicker() {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.webView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** The server's data, to be changed and then served with serve(). */
    private static JSONObject data() throws Exception {
        // The file is read afresh on each call, resolved against the working directory, so one
        // test's edits never reach another.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
    }

    /**
     * Rows are maps of field name to value, with keys that differ by adapter ("Title" and "Id" for
     * news, "title" for programs); items that are not maps, such as the ticker's plain strings,
     * make the cast fail.
     */
    @SuppressWarnings("unchecked")
    private String row(int i, String key) {
        return ((Map<String, String>) list.getAdapter().getItem(i)).get(key);
    }

    @Test
    public void startShowsTickerDrawerAndListAndPagesAtTheEnd() {
        start();
        // The ticker is given HTML as data, so its text is read from the shadow's last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("وزارة التربية تعلن موعد الامتحانات"));
        assertEquals("العراق", title());
        assertEquals("افتتاح جسر جديد في الموصل", row(0, "Title"));
        assertEquals(8, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals(" الشرق الأوسط", drawer.getExpandableListAdapter().getChild(0, 1));
        assertTrue(drawer.isGroupExpanded(0));

        // Reaching the last of the first 20 rows fetches the next page: the list grows to 30, row
        // 20 is the first new one, and a toast reports the update.
        scrollToEnd();
        waitFor(() -> list.getAdapter().getCount() == 30);
        assertEquals("1021", row(20, "Id"));
        assertEquals("تم تحديث القائمة", ShadowToast.getTextOfLatestToast());

        // Switching away to group 1 and back to child (0,0) must restart paging, so the second
        // scroll is checked to give the same row 20 as the first.
        tapDrawer(ExpandableListView.getPackedPositionForGroup(1));
        waitFor(() -> list.getAdapter().getCount() == 3);
        tapDrawer(ExpandableListView.getPackedPositionForChild(0, 0));
        waitFor(() -> list.getAdapter().getCount() == 20);
        scrollToEnd();
        waitFor(() -> list.getAdapter().getCount() == 30);
        assertEquals("1021", row(20, "Id"));
    }

    @Test
    public void drawerOpensDepartmentSubDepartmentVideosAndPrograms() {
        start();
        tapDrawer(ExpandableListView.getPackedPositionForGroup(1));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(" دولي", title());
        assertEquals("الأمم المتحدة تطلق برنامجا للتعليم", row(0, "Title"));
        assertFalse(drawer.isShown());

        // Picking a child after a group: tapDrawer reopens the drawer that the group choice
        // closed.
        tapDrawer(ExpandableListView.getPackedPositionForChild(0, 1));
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(" الشرق الأوسط", title());
        assertEquals("قمة عربية تبحث ملف المياه", row(0, "Title"));

        tapDrawer(ExpandableListView.getPackedPositionForGroup(4)); // an empty department hides the list
        waitFor(() -> list.getVisibility() == View.INVISIBLE);
        // After the empty department, the videos must swap in a VideosAdapter, show the list again
        // and hide the no-data view.
        tapDrawer(ExpandableListView.getPackedPositionForGroup(5));
        waitFor(() -> list.getAdapter() instanceof VideosAdapter && list.getAdapter().getCount() == 20);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nodata).getVisibility());
        // Videos page as news does: 20 rows, then 7 more once the end is reached.
        scrollToEnd();
        waitFor(() -> list.getAdapter().getCount() == 27);
        tapDrawer(ExpandableListView.getPackedPositionForGroup(5)); // a new video list pages from its start again
        waitFor(() -> list.getAdapter().getCount() == 20);
        scrollToEnd();
        waitFor(() -> list.getAdapter().getCount() == 27);

        // From here on, AsyncTask work waits in this executor until runAll(), so each step can
        // assert right after its fetches have run, instead of polling for a state that may already
        // hold.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network); // to know when each fetch is done
        scrollToEnd(); // page 2 is empty: no row is listed twice
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is checked only after the empty page's fetch has run and its result has been
        // delivered.
        assertEquals(27, list.getAdapter().getCount());

        tapDrawer(ExpandableListView.getPackedPositionForGroup(4));
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getVisibility());
        // Programs replace the list with a ProgramsAdapter, whose rows use the lowercase "title"
        // key.
        tapDrawer(ExpandableListView.getPackedPositionForGroup(6));
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter() instanceof ProgramsAdapter);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(" البرامج", title());
        assertEquals("صباح نينوى", row(0, "title"));

        tapDrawer(ExpandableListView.getPackedPositionForGroup(4));
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        touchTicker(); // the ticker's headlines show again after an empty department
        // Eight is the number of ticker headlines, now listed again.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void tickerTouchedBeforeTheListArrivesListsTheHeadlines() {
        // Installed before the activity is built so that every fetch the activity starts is
        // queued; the activity is built by hand because start() would wait for a list and drawer
        // that never load here.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        network.runNext(); // only the ticker's fetch is done; the drawer and list wait
        shadowOf(Looper.getMainLooper()).idle();
        touchTicker();

        list = (ListView) activity.findViewById(R.id.list_main);
        // The items are plain strings rather than row maps, so they are read through the adapter
        // and not with row().
        assertEquals("قناة المدينة", title());
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("عاجل: افتتاح جسر الحرية أمام حركة السير", list.getAdapter().getItem(0));
    }

    @Test
    public void videoProgramAndHeadlineRowsOpenNoNewsAndPageNoVideos() {
        start();
        tapDrawer(ExpandableListView.getPackedPositionForGroup(5));
        waitFor(() -> list.getAdapter() instanceof VideosAdapter);
        // The last assertion checks that none of the three row clicks in this test started an
        // activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        tapDrawer(ExpandableListView.getPackedPositionForGroup(6));
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // A program row is clicked and the list scrolled to its end; after every fetch runs, the
        // count must still be 4, so no rows are appended.
        list.performItemClick(list.getChildAt(0), 0, 0);
        scrollToEnd();
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getCount());

        touchTicker();
        shadowOf(Looper.getMainLooper()).idle();
        // The same for the ticker's headline list: a click and a scroll to the end, with the count
        // left at 8.
        list.performItemClick(list.getChildAt(0), 0, 0);
        scrollToEnd();
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachDepartmentListsItsOwnSubDepartmentsWithTheirDigits() throws Exception {
        JSONObject data = data();
        JSONArray departments = data.getJSONArray("departments");
        // Department 0 gains a third sub-department and department 1 gets just one; the new link
        // is given the same category items as po_wo so that choosing it lists rows.
        departments.getJSONObject(0).getJSONArray("subs").put(new JSONObject().put("name", "الموصل 24").put("link", "po_mo24"));
        departments.getJSONObject(1).put("subs", new JSONArray().put(new JSONObject().put("name", "أوروبا").put("link", "po_eu")));
        data.getJSONObject("categories").put("po_mo24", data.getJSONObject("categories").get("po_wo"));
        // Served before start(), because the activity fetches the departments as soon as it is set
        // up.
        serve(data.toString());
        start();
        // Each group lists only its own sub-departments; as the asserts show, the drawer shows
        // names with a leading space.
        assertEquals(3, drawer.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, drawer.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(" أوروبا", drawer.getExpandableListAdapter().getChild(1, 0));

        // Child (0,2) is the added sub-department, listing the three po_wo rows.
        tapDrawer(ExpandableListView.getPackedPositionForChild(0, 2));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(" الموصل 24", title());
        assertEquals("الأمم المتحدة تطلق برنامجا للتعليم", row(0, "Title"));
    }

    @Test
    public void brokenOrUnreachableDepartmentsLeaveNoBlankDrawer() throws Exception {
        JSONObject data = data();
        // Department 2 loses its subs key.
        data.getJSONArray("departments").getJSONObject(2).remove("subs");
        serve(data.toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter().getCount() == 20); // the departments came first
        // One department without subs leaves the drawer with no adapter at all, while the list
        // still fills.
        assertNull(((ExpandableListView) activity.findViewById(R.id.list_vs)).getExpandableListAdapter());

        // A fresh activity is then built after NewsServer.stop(); all of its fetches are run and
        // delivered before the drawer is checked again.
        NewsServer.stop();
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ExpandableListView) activity.findViewById(R.id.list_vs)).getExpandableListAdapter());
    }

    @Test
    public void rowOpensDetailsWithContentAndShare() {
        start();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Robolectric only records the started intent, so Details is built from it by hand.
        Details details = Robolectric.buildActivity(Details.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView content = (TextView) details.findViewById(R.id.contt);
        // The content arrives asynchronously, as does the image awaited below.
        waitFor(() -> content.length() > 0);
        assertEquals("افتتاح جسر جديد في الموصل", ((TextView) details.findViewById(R.id.headd)).getText().toString());
        assertTrue(content.getText().toString().startsWith("افتتاح جسر جديد في الموصل. أفاد مراسلنا"));
        assertEquals("أحمد الجبوري", ((TextView) details.findViewById(R.id.editord)).getText().toString());
        waitFor(() -> ((ImageView) details.findViewById(R.id.img_news_viewd)).getDrawable() != null);

        // A click on immm is expected to start a chooser wrapping an ACTION_SEND intent.
        details.findViewById(R.id.immm).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT: its subject is the headline and its
        // text is the content shown on screen.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("افتتاح جسر جديد في الموصل", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(content.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
