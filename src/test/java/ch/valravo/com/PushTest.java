/*
 * Sends push messages through the app's real receiver and service under Robolectric and checks
 * what a tap on the resulting notification opens. received() broadcasts a receive intent to the
 * app's package, idles the main looper so the receiver runs, and returns the start request it made
 * for GCMNotificationIntentService. push() runs that service until it stops itself and returns its
 * notifyID. posted() waits for the notification with that id, and tap() reads the intent it would
 * launch. Tests then build the target activity from that intent, against the stub server from
 * ServerTest.
 */
package ch.valravo.com;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes sent as GCM sends them, through GcmBroadcastReceiver and GCMNotificationIntentService. */
public class PushTest extends ServerTest {
    /**
     * Set again before each test, so every test works on that run's application and notification
     * manager.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A static field keeps its value from one test to the next in the same process, so it is
        // cleared before each test.
        MainActivity.strDate = null; // no screen of the app opened yet
    }

    /** Broadcasts a push as GCM does and returns the intent the receiver hands to the service. */
    private Intent received(String type, String message, String cd) {
        // The action, package and a category equal to the package name make the broadcast look
        // like a delivered push, aimed only at this app.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName()).addCategory(app.getPackageName());
        // A null type leaves message_type out, which is how the tests send an ordinary message;
        // sendErrorAndDeletedPushesOpenTheApp passes the other types.
        if (type != null) push.putExtra("message_type", type);
        push.putExtra("message", message);
        // A null cd leaves the extra out altogether;
        // unreadablePushesOpenPopupWhichShowsTheMessageAndCloses relies on this for its first
        // case.
        if (cd != null) push.putExtra("cd", cd);
        app.sendBroadcast(push);
        // Broadcast delivery runs on the main looper, so without this idle no service start would
        // be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService consumes the recorded start, so each call to received() reads its
        // own request in order.
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), handedOn.getComponent().getClassName());
        return handedOn;
    }

    /** Broadcasts a push, then runs the service the receiver hands it to. */
    private int push(String type, String message, String cd) {
        GCMNotificationIntentService service = Robolectric
                .buildService(GCMNotificationIntentService.class, received(type, message, cd)).create().startCommand(0, 1).get();
        // The service's work finishes off the main looper, so notifyID is read only after the
        // service has stopped itself.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service.notifyID;
    }

    /** Waits for the notification and returns it. */
    private Notification posted(int id) {
        // The notification can be posted after the service stops, so this idles until it appears
        // instead of reading it once.
        waitFor(() -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    private static Intent tap(Notification n) {
        // The intent saved in the content PendingIntent is the one a tap would send; nothing is
        // launched here.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newsPushOpensTheArticleWithItsAgeAtPushTime() {
        Notification n = posted(push(null, "خبر جديد", "{\"id\":\"1001\",\"category\":\"العراق\"}"));
        assertEquals("خبر جديد", shadowOf(n).getContentText().toString());
        Intent open = tap(n);
        assertEquals(Details.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("ID"));
        // The push carries only the id and category, so the image address and colour must come
        // from the server's item 1001.
        assertEquals("http://news-channel.example/images/n1001.png", open.getStringExtra("IMG"));
        assertEquals("r", open.getStringExtra("color"));

        // Details loads its text from the server after setup, hence the wait on contt before any
        // text is checked.
        Details details = Robolectric.buildActivity(Details.class, open).setup().get();
        waitFor(() -> text(details, R.id.contt).startsWith("افتتاح جسر جديد في الموصل. أفاد"));
        assertEquals("افتتاح جسر جديد في الموصل", text(details, R.id.headd));
        assertEquals("عاجل", text(details, R.id.sondakikad)); // 4 minutes old at the push
    }

    @Test
    public void twoNewsPushesQueuedOnOneServiceEachKeepTheirOwnNotification() {
        Intent first = received(null, "خبر أول", "{\"id\":\"1001\",\"category\":\"العراق\"}");
        Intent second = received(null, "خبر ثان", "{\"id\":\"1003\",\"category\":\"العراق\"}");
        // Both intents reach one service instance as start ids 1 and 2. If both notifications used
        // the same id, the second would replace the first, the count would stay at 1 and the wait
        // would time out.
        Robolectric.buildService(GCMNotificationIntentService.class, first).create().startCommand(0, 1)
                .withIntent(second).startCommand(0, 2);
        waitFor(() -> shadowOf(notifications).size() == 2);
        Map<String, String> opens = new HashMap<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            opens.put(shadowOf(n).getContentText().toString(), tap(n).getStringExtra("TITLE"));
        }
        assertEquals(Map.of("خبر أول", "افتتاح جسر جديد في الموصل", "خبر ثان", "انطلاق موسم الحصاد في البصرة"), opens);
    }

    @Test
    public void questionsPushOpensTheShareScreen() {
        // The questions push is handled by a MainActivity that is already running, so it is
        // started first and its drawer must be loaded.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ExpandableListView drawer = (ExpandableListView) main.get().findViewById(R.id.list_vs);
        waitFor(() -> drawer.getExpandableListAdapter() != null);
        Notification n = posted(push(null, "شاركنا رأيك", "{\"id\":\"1\",\"category\":\"questions\"}"));
        // Only the trimmed content text is compared.
        assertEquals("شاركنا رأيك", shadowOf(n).getContentText().toString().trim());
        Intent open = tap(n);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("q", open.getStringExtra("PushMSG"));

        main.newIntent(open); // singleTask: the running MainActivity gets the intent
        // Lets the work queued by onNewIntent run before the title and fragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("شاركنا", text(main.get(), R.id.titlename));
        assertTrue(main.get().getFragmentManager().findFragmentByTag("n") instanceof MainFragment);
    }

    @Test
    public void unreadablePushesOpenPopupWhichShowsTheMessageAndCloses() {
        // A missing cd, a cd that is not JSON, and JSON whose category is not one of those mapped
        // in categoriesMapToTheirListsAndOnlyTheFirstPageIsSearched.
        String[] cds = {null, "not json", "{\"id\":\"1001\",\"category\":\"اقتصاد\"}"};
        Intent open = null;
        for (String cd : cds) {
            // The cd is part of the message, so the first case posts the text with the word null
            // appended.
            Notification n = posted(push(null, "رسالة " + cd, cd));
            assertEquals("رسالة " + cd, shadowOf(n).getContentText().toString());
            open = tap(n);
            assertEquals(Popup.class.getName(), open.getComponent().getClassName());
        }
        // Only the last tap intent is opened; the dialog must show that push's message.
        Popup popup = Robolectric.buildActivity(Popup.class, open).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("رسالة " + cds[2], shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void sendErrorAndDeletedPushesOpenTheApp() {
        Notification error = posted(push("send_error", "x", null));
        Notification deleted = posted(push("deleted_messages", "x", null));
        // The content text is a fixed prefix followed by the extras Bundle's toString, so only the
        // prefix is compared.
        assertTrue(shadowOf(error).getContentText().toString().startsWith("Send error: Bundle["));
        assertTrue(shadowOf(deleted).getContentText().toString().startsWith("Deleted messages on server: Bundle["));
        assertEquals(MainActivity.class.getName(), tap(deleted).getComponent().getClassName());
        // The error's tap intent carries no article, and MainActivity started from it shows the
        // العراق list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(error)).setup().get();
        assertEquals("العراق", text(main, R.id.titlename));
    }

    @Test
    public void categoriesMapToTheirListsAndOnlyTheFirstPageIsSearched() {
        // Each row holds a category, an item id and the expected TITLE extra; for 1020 only the id
        // is checked.
        String[][] cases = {{"الشرق الأوسط", "2001", "قمة عربية تبحث ملف المياه"},
                {"دولي", "3002", "ارتفاع أسعار النفط عالميا"},
                {"رياضية", "4001", "المنتخب الوطني يفوز بثلاثية"},
                {"ثقافية", "5002", "أمسية شعرية في بيت التراث"},
                {"العراق", "1020", null}};
        for (String[] c : cases) {
            Intent open = tap(posted(push(null, "m", "{\"id\":\"" + c[1] + "\",\"category\":\"" + c[0] + "\"}")));
            assertEquals(c[1], open.getStringExtra("ID"));
            if (c[2] != null) assertEquals(c[2], open.getStringExtra("TITLE"));
        }
        // 1021 is the first item of page 1; the push is answered before the next one (tasks run in turn)
        int notOnFirstPage = push(null, "m", "{\"id\":\"1021\",\"category\":\"العراق\"}");
        // Once this push's notification is posted, the 1021 push has already been handled.
        posted(push(null, "m", "{\"id\":\"1001\",\"category\":\"العراق\"}"));
        // No notification under the returned id means the 1021 push posted nothing, while 1020
        // above was found.
        assertNull(shadowOf(notifications).getNotification(notOnFirstPage));
    }
}
