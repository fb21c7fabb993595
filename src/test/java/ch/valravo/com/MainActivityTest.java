/*
 * Robolectric tests of MainActivity that drive its UI against the stub news server set up by
 * ServerTest. launch() builds the activity and waits until both the news list and the drawer are
 * filled. Helpers read texts, tap drawer rows by flat position, and drag the list at its end to
 * trigger paging. The tests cover the start screen, age badges, row recycling, drawer navigation,
 * paging, breaking news, videos, programs, the live dialog, social links, the update alert, push
 * registration, and the offline and empty states. Some tests stop the server, change its data or
 * set the static MainActivity.strDate.
 */
package ch.valravo.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.server.NewsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    /**
     * Both the list rows and the drawer adapter arrive from background requests, so each test
     * starts from a loaded screen.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity);
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        waitFor(() -> list.getAdapter().getCount() > 0 && drawer.getExpandableListAdapter() != null);
        return activity;
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.list_main);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.titlename).trim();
    }

    /** Opens the drawer by its button and taps the row at this flat position. */
    private static void tapDrawer(MainActivity activity, int position) {
        // A flat position counts group rows and expanded child rows together. With group 2
        // expanded to its two sub-departments, positions 3 and 4 are those children and group 3
        // sits at 5. getChildAt(position) matches the flat position only while the drawer is
        // unscrolled.
        activity.findViewById(R.id.imageView).performClick();
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        waitFor(() -> drawer.getChildCount() > position);
        drawer.performItemClick(drawer.getChildAt(position), position, drawer.getItemIdAtPosition(position));
    }

    private static boolean drawerOpen(MainActivity activity) {
        // The drawer counts as open when the parent of list_vs is visible.
        return ((View) activity.findViewById(R.id.list_vs).getParent()).getVisibility() == View.VISIBLE;
    }

    /** Shows the list's last row, then drags the list upwards as a finger does and lets it settle. */
    private static void dragAtTheEnd(ListView view) {
        // The list must show its last row before the drag, so the drag happens at the end of the
        // list.
        view.setSelection(view.getCount() - 1);
        waitFor(() -> view.getLastVisiblePosition() == view.getCount() - 1);
        // The finger goes down at 80% of the list's height and makes ten moves of 30 px each, 50
        // ms apart. It lifts 300 px higher at 2000 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, MotionEvent.ACTION_MOVE, x, y - k * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    private static Object id(ListView list, int position) {
        // Rows of the news list are HashMaps, and the article id is stored under "Id".
        return ((HashMap<?, ?>) list.getAdapter().getItem(position)).get("Id");
    }

    @Test
    public void startShowsTickerDrawerAndTheIraqListWithBadges() {
        MainActivity activity = launch();
        ListView list = list(activity);
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        // Waiting for children as well as the count makes sure row views exist before they are
        // read.
        waitFor(() -> list.getAdapter().getCount() == 20 && list.getChildCount() > 0);

        assertEquals("العراق", title(activity));
        assertEquals("1001", id(list, 0));
        assertEquals("عاجل", text(list.getChildAt(0), R.id.sondakika));
        // The red badge of the first row must be built from the rectored drawable.
        assertEquals(R.drawable.rectored, shadowOf(list.getChildAt(0).findViewById(R.id.sondakika).getBackground()).getCreatedFromResId());
        assertEquals("شاركنا", drawer.getExpandableListAdapter().getGroup(0).toString().trim());
        assertEquals("الأخبار العاجلة", drawer.getExpandableListAdapter().getGroup(1).toString().trim());
        assertEquals(10, drawer.getExpandableListAdapter().getGroupCount());
        assertTrue(drawer.isGroupExpanded(2));
        // listLinkHeader runs parallel to the ten groups; "NONE" marks the group whose links sit
        // in listsLinkHeader. Group 2 is expanded at start, which fixes the flat positions used by
        // the drawer taps.
        assertEquals(Arrays.asList("share", "breakingnews", "NONE", "po_wo", "sport", "culture", "science", "videos",
                "programs", "programs_this_day"), activity.listLinkHeader);
        assertEquals(Arrays.asList("po_iq", "po_me"), activity.listsLinkHeader);
        assertEquals(Arrays.asList("  - العراق", "  - الشرق الأوسط"), activity.listDataChild.get(activity.listDataHeader.get(2)));
        // A department without sub-departments gets an empty child list, not a missing entry.
        assertEquals(0, activity.listDataChild.get(activity.listDataHeader.get(3)).size());
        WebView ticker = (WebView) activity.findViewById(R.id.webView);
        waitFor(() -> shadowOf(ticker).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(ticker).getLastLoadDataWithBaseURL().data.contains("افتتاح جسر الحرية"));
    }

    @Test
    public void ageBadgeLabelsAndColours() {
        // strDate is static and set before the activity is built, so both tmatrix versions measure
        // age against the same moment. The activity is built without setup(), so no lifecycle or
        // network runs.
        MainActivity.strDate = "2026-12-12 10:40:00";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        XenonAdapter adapter = new XenonAdapter(activity, new ArrayList<>(), MainActivity.strDate);
        // Worked ages: 25 minutes gives the breaking label with "r"; 40 and 50 minutes give minute
        // counts with "o"; 2 and 5 hours keep "o". Twelve hours forty gives one day, and two, five
        // and eleven days follow, all with "g". Twelve days or a whole year give the bare date
        // with "b".
        String[][] cases = {
                {"2026-12-12 10:15:00", "عاجل", "r"},
                {"2026-12-12 10:00:00", "منذ 40 دقيقة", "o"},
                {"2026-12-12 09:50:00", "منذ 50 دقيقة", "o"},
                {"2026-12-12 08:40:00", "منذ ساعتين", "o"},
                {"2026-12-12 05:40:00", "منذ 5 ساعات ", "o"},
                {"2026-12-11 22:00:00", "منذ يوم", "g"},
                {"2026-12-10 10:00:00", "منذ يومين", "g"},
                {"2026-12-07 10:00:00", "منذ 5 ايام", "g"},
                {"2026-12-01 10:00:00", "منذ 11 يوم", "g"},
                {"2026-11-30 10:00:00", "2026-11-30", "b"},
                {"2025-12-12 10:40:00", "2025-12-12", "b"}};
        for (String[] c : cases) {
            // The source date is the assertion message, so a failure names its case, and the
            // activity and the adapter must agree on every case.
            assertArrayEquals(c[0], new String[]{c[1], c[2]}, activity.tmatrix(c[0]));
            assertArrayEquals(c[0], new String[]{c[1], c[2]}, adapter.tmatrix(c[0]));
        }
    }

    /**
     * Returns null while the row shows no drawable; a shown drawable must be a BitmapDrawable.
     */
    private static Bitmap picture(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.img_news_view)).getDrawable();
        return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
    }

    /** Row 0's view is reused for row 1, which has no picture, before row 0's picture arrives. */
    @Test
    public void aRecycledRowDoesNotGetTheEarlierRowsPicture() {
        MainActivity activity = launch();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String image : new String[] {"http://news-channel.example/images/recycled.png", "", "http://news-channel.example/images/later.png"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("Title", "خبر");
            row.put("Date", "2026-12-12 10:40:00");
            row.put("Image", image);
            rows.add(row);
        }
        XenonAdapter adapter = new XenonAdapter(activity, rows, "2026-12-12 10:40:00");
        ListView parent = list(activity);
        // Row 0's view is passed to row 1 as its convertView, while row 2 gets a fresh view.
        View recycled = adapter.getView(0, null, parent);
        adapter.getView(1, recycled, parent);
        View later = adapter.getView(2, null, parent);
        waitFor(() -> { // pictures are handed over in turn, after a delay
            // Each poll advances the looper by 100 ms so that delayed picture hand-offs run. Row
            // 2's picture was requested after row 0's, so once it has arrived, row 0's has arrived
            // as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture(later) != null;
        });
        // Row 0's late picture must not land on the view that now shows row 1, which has no
        // picture.
        assertNull(picture(recycled));
    }

    @Test
    public void drawerDepartmentAndSubDepartmentOpenTheirLists() {
        MainActivity activity = launch();
        // Flat position 5 is the department after the expanded group, and its list starts with
        // article 3001.
        tapDrawer(activity, 5);
        waitFor(() -> "3001".equals(id(list(activity), 0)));
        assertEquals("دولي", title(activity));
        // A tap on a drawer row also closes the drawer.
        assertFalse(drawerOpen(activity));

        // Flat position 4 is the second child of the expanded group.
        tapDrawer(activity, 4);
        waitFor(() -> "2001".equals(id(list(activity), 0)));
        assertEquals("الشرق الأوسط", title(activity));
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void eachDepartmentListsOnlyItsOwnSubDepartments() throws Exception {
        // serve swaps the server's data. Here one department's "NO" becomes a single
        // sub-department, so group 3 gains a child. listsLinkHeader then appends that link after
        // group 2's links, keeping the order of the groups.
        serve(Files.readString(Paths.get("stubs/server/data.json")).replace(
                "\"po_wo\", \"subs\": \"NO\"", "\"po_wo\", \"subs\": [{\"name\": \"أوروبا\", \"link\": \"po_eu\"}]"));
        MainActivity activity = launch();
        assertEquals(Arrays.asList("  - العراق", "  - الشرق الأوسط"), activity.listDataChild.get(activity.listDataHeader.get(2)));
        assertEquals(Arrays.asList("  - أوروبا"), activity.listDataChild.get(activity.listDataHeader.get(3)));
        assertEquals(Arrays.asList("po_iq", "po_me", "po_eu"), activity.listsLinkHeader);
    }

    /** Five drawer rows show; a sub-department and a department are tapped below the first rows. */
    @Test
    public void aScrolledDrawerHighlightsTheTappedRow() {
        MainActivity activity = launch();
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        // In the first pass the drawer is scrolled to flat 1 and flat 4 is tapped, the visible
        // child at index 3. In the second pass it is scrolled to flat 4 and flat 6 is tapped, the
        // visible child at index 2. The drawer is reopened each time because every tap closes it.
        for (int[] tap : new int[][] {{1, 4}, {4, 6}}) { // first row shown, row tapped
            activity.findViewById(R.id.imageView).performClick();
            waitFor(() -> drawer.getChildCount() > 4);
            // Cutting the height to five rows gives the drawer something to scroll, so
            // setSelection can move the first visible row.
            drawer.getLayoutParams().height = drawer.getChildAt(0).getHeight() * 5;
            drawer.requestLayout();
            waitFor(() -> drawer.getChildCount() == 5);
            drawer.setSelection(tap[0]);
            waitFor(() -> drawer.getFirstVisiblePosition() == tap[0]);
            View row = drawer.getChildAt(tap[1] - tap[0]);
            drawer.performItemClick(row, tap[1], drawer.getItemIdAtPosition(tap[1]));
            // The highlight is checked on the row view at its scrolled index, not on the child at
            // the flat position.
            assertTrue(row.getBackground() instanceof GradientDrawable);
        }
        // The last tap, flat 6, is the sports department, whose list starts with 4001.
        waitFor(() -> "4001".equals(id(list(activity), 0)));
        assertEquals("رياضية", title(activity));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        MainActivity activity = launch();
        ListView list = list(activity);
        waitFor(() -> list.getAdapter().getCount() == 20);
        dragAtTheEnd(list);
        // The drag appends a page of 10, from 20 to 30 rows. The new rows start at id 1021, and a
        // toast reports the update.
        waitFor(() -> list.getAdapter().getCount() == 30);
        assertEquals("1021", id(list, 20));
        assertEquals("تم تحديث القائمة", ShadowToast.getTextOfLatestToast());

        // The list switches to another department and then back to the first. The new list must
        // again append 1021 at row 20, so paging restarts with each new list.
        tapDrawer(activity, 5);
        waitFor(() -> "3001".equals(id(list(activity), 0)));
        tapDrawer(activity, 3);
        waitFor(() -> "1001".equals(id(list(activity), 0)));
        ListView again = list(activity);
        dragAtTheEnd(again);
        waitFor(() -> again.getAdapter().getCount() == 30);
        assertEquals("1021", id(again, 20));
    }

    @Test
    public void breakingNewsFromTheDrawerAndFromTheTicker() {
        MainActivity activity = launch();
        // Flat 1 is breaking news. It fills a SubNewsAdapter with seven items, and each item is a
        // plain string.
        tapDrawer(activity, 1);
        waitFor(() -> list(activity).getAdapter() instanceof SubNewsAdapter);
        assertEquals(7, list(activity).getAdapter().getCount());
        assertEquals("عاجل: افتتاح جسر الحرية أمام حركة السير", list(activity).getAdapter().getItem(0));
        assertEquals("الأخبار العاجلة", title(activity));

        // The list is switched back to an ordinary department first, so the ticker tap produces a
        // visible change of adapter.
        tapDrawer(activity, 6);
        waitFor(() -> list(activity).getAdapter() instanceof XenonAdapter);
        WebView ticker = (WebView) activity.findViewById(R.id.webView);
        // A single ACTION_DOWN on the ticker is enough to open breaking news.
        ticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> list(activity).getAdapter() instanceof SubNewsAdapter);
        assertEquals(7, list(activity).getAdapter().getCount());
        assertEquals("الأخبار العاجلة", title(activity));

        // With the server stopped, the breaking-news request fails. The list ends up empty and the
        // title spinner hidden.
        NewsServer.stop(); // a failed request leaves an empty list
        tapDrawer(activity, 1);
        waitFor(() -> list(activity).getAdapter() instanceof SubNewsAdapter && list(activity).getAdapter().isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbartitle).getVisibility());
    }

    @Test
    public void videosListAndScrollingLoadsMore() {
        MainActivity activity = launch();
        // Flat 9 is the videos group. Each row holds a WebView that loads an embed address built
        // from the video id.
        tapDrawer(activity, 9);
        waitFor(() -> list(activity).getAdapter() instanceof VideosAdapter && list(activity).getChildCount() > 0);
        ListView list = list(activity);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("الفيديو", title(activity));
        assertEquals("https:www.youtube.com/embed/demoaa?showinfo=0",
                shadowOf((WebView) list.getChildAt(0).findViewById(R.id.vwv)).getLastLoadedUrl());
        // The first drag adds a page of 7 rows. ShadowToast is then reset so that the wait sees a
        // toast from the second drag, which gets an empty page and leaves the count at 27.
        dragAtTheEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 27);
        ShadowToast.reset();
        dragAtTheEnd(list); // page 2 is empty: no row is listed twice
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(27, list.getAdapter().getCount());

        // Tapping videos again resets the count to 20, and the next drag again adds 7, so the page
        // counter starts over.
        tapDrawer(activity, 9); // a new video list pages from its start again
        waitFor(() -> list(activity).getAdapter().getCount() == 20);
        dragAtTheEnd(list(activity));
        waitFor(() -> list(activity).getAdapter().getCount() == 27);
    }

    @Test
    public void programsAndProgramsOfTheDay() {
        MainActivity activity = launch();
        // Flat 10 is programs, with four entries; flat 11 is programs of the day, with three.
        tapDrawer(activity, 10);
        waitFor(() -> list(activity).getAdapter() instanceof ProgramsAdapter);
        assertEquals(4, list(activity).getAdapter().getCount());
        assertEquals("البرامج", title(activity));

        tapDrawer(activity, 11);
        // Both lists use ProgramsAdapter, so the count of 3 is what shows that the second list has
        // replaced the first.
        waitFor(() -> list(activity).getAdapter() instanceof ProgramsAdapter && list(activity).getAdapter().getCount() == 3);
        // Items of the day's programs are maps whose "title" starts with the broadcast time.
        assertEquals("08:00 نشرة الصباح", ((Map<?, ?>) list(activity).getAdapter().getItem(0)).get("title"));
        assertEquals("برامج اليوم", title(activity));
    }

    @Test
    public void liveDialogStartsEachQualityAndHides() {
        MainActivity activity = launch();
        String[] streams = {"channel", "channel_360p", "channel_160p"};
        int[] entries = {R.id.tvid1, R.id.tvid2, R.id.tvid3};
        // back_button opens the live dialog. Entries tvid1 to tvid3 map in order to the three
        // stream qualities; each one closes the dialog and starts LivePlayer with the matching
        // LiveLink.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.back_button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(entries[i]).performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LivePlayer.class.getName(), started.getComponent().getClassName());
            assertEquals("http://stream-host.example:1935/live/mp4:" + streams[i] + "/playlist.m3u8", started.getStringExtra("LiveLink"));
        }
        activity.findViewById(R.id.back_button).performClick();
        // tvid4 only closes the dialog and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvid4).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void socialButtonsOpenTheAppOrTheWebPage() {
        MainActivity activity = launch();
        // Without the social apps installed, each button opens a web page.
        activity.findViewById(R.id.fbbutton).performClick();
        assertEquals("https://www.facebook.com/100000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tbutton).performClick();
        assertEquals("https://twitter.com/examplechannel", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ytbutton).performClick();
        assertEquals("https://www.youtube.com/user/examplechannel", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the packages are registered as installed, the two buttons switch to the apps' own
        // URI schemes instead.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        activity.findViewById(R.id.fbbutton).performClick();
        assertEquals("fb://page/100000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tbutton).performClick();
        assertEquals("twitter://user?user_id=1000000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateAlertOnlyWhenTheServerVersionIsAbove() {
        launch();
        waitFor(() -> true);
        // With the stub's default update version, no alert appears.
        assertNull(ShadowDialog.getLatestDialog());

        // The server now reports version 2, which is above the app's own version, so the alert is
        // shown.
        server.setUpdateVersion(2);
        MainActivity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("يتوفر إصدار جديد من التطبيق، يرجى التحديث", ((TextView) shadowOf(alert).getView()).getText().toString().trim());
        assertEquals("التحديث الان", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the app's store page and finishes the activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("https://play.google.com/store/apps/details?id=ch.valravo.com",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushRegistrationSavesTheUserIdAndSendsItAgain() throws Exception {
        MainActivity activity = launch();
        // Registration stores user_id in the private "MyPreferences" file, and the server keeps
        // the push token under that user id.
        android.content.SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        waitFor(() -> prefs.contains("user_id"));
        String userId = prefs.getString("user_id", "");
        assertEquals(activity.regId, server.users().get(userId).get("token"));

        // Posting again with a saved user id adds no second user. Even with regId emptied, the
        // stored id stays unchanged.
        activity.postToCymeBex("http://channel-site.example/ch/api/add_user.php");
        assertEquals(1, server.users().size());
        activity.regId = "";
        activity.postToCymeBex("http://channel-site.example/ch/api/add_user.php");
        assertEquals(userId, prefs.getString("user_id", ""));
        assertEquals(1, server.users().size());
    }

    @Test
    public void noConnectionAndEmptyCategoryTexts() {
        MainActivity online = launch();
        // Flat 8 is a department with no articles, so the nodata text appears instead of a list.
        tapDrawer(online, 8);
        waitFor(() -> online.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("لا يوجد محتوى في هذا القسم ", text(online.getWindow().getDecorView(), R.id.nodata));

        // The stopped server and the null active network together put the app in its offline
        // state.
        NewsServer.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.button).getVisibility() == View.VISIBLE);
        assertEquals("لايوجد أتصال", text(activity.getWindow().getDecorView(), R.id.nodata));
        // The retry button starts MainActivity again with FLAG_ACTIVITY_CLEAR_TOP set.
        activity.findViewById(R.id.button).performClick();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
