/*
 * Tests the share screen that the drawer's first group opens, against the stub news server from
 * ServerTest. startMain launches MainActivity and waits for the drawer; clickShare opens the
 * drawer and clicks group 0; openShare also waits until the poll, the question and the photo
 * control are filled. The tests cover voting and the bars, send errors, the offline panel, and the
 * question of the week through AudioRecordTest, WriteToUs and UploadActivity, checking what the
 * server recorded. A failed send is produced with NewsServer.stop(). The retry starts a new server
 * and stores it in server, so later checks read the new instance.
 */
package ch.valravo.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.NewsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 17: "شاركنا" from the drawer, against the stub server. */
@Config(qualifiers = "w800dp-h1280dp")
public class ShareWithUsTest extends ServerTest {
    /**
     * The question the stub server serves, expected in question_tvv once the screen has loaded.
     */
    private static final String QUESTION = "كيف تقضي عطلة نهاية الأسبوع في مدينتك؟";
    /**
     * The four percentage views in option order, read together through texts().
     */
    private static final int[] PERCENTS = {R.id.perc1, R.id.perc2, R.id.perc3, R.id.perc4};

    @Test
    public void pollShowsServerOptionsAndAVoteRefreshesBarsAndKeepsThemDisabled() {
        MainActivity activity = startMain();
        openShare(activity);
        assertEquals("ما هي أهم خدمة تحتاجها مدينتك؟", text(activity, R.id.qtv));
        assertEquals(Arrays.asList("الكهرباء", "الماء", "الطرق", "المدارس"), texts(activity, R.id.vname1, R.id.vname2,
                R.id.vname3, R.id.vname4));

        // Clicking the third option sends ans_seq "2", so the server numbers options from zero; c2
        // in the next test sends "1".
        activity.findViewById(R.id.c3).performClick();
        waitFor(() -> text(activity, R.id.perc3).equals("%14"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bars' animation
        assertEquals(Map.of("ans_seq", "2", "vote_ID", "12"), server.lastVote());
        // After the vote the counts are 12, 7, 4 and 5, 28 in all: 12/28 = 42.8, 7/28 = 25, 4/28 =
        // 14.2 and 5/28 = 17.8, each shown without its fraction.
        assertEquals(Arrays.asList(12, 7, 4, 5), server.voteCounts());
        assertEquals(Arrays.asList("%42", "%25", "%14", "%17"), texts(activity, PERCENTS));
        // The bars share the width of widthl less the width of an option button; the fixed screen
        // size in @Config keeps these measurements the same on every run.
        int space = activity.findViewById(R.id.widthl).getWidth() - activity.findViewById(R.id.c1).getWidth();
        // With 42 percent the first bar is space times 0.42 minus 50, cast to int.
        assertEquals((int) (space * 0.42f - 50), activity.findViewById(R.id.perl1).getWidth());
        // The third bar does not get its computed width; it is held at 40.
        assertEquals(40, activity.findViewById(R.id.perl3).getWidth()); // the floor
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frag3)).getChildCount()); // one contact panel
        assertEquals(Arrays.asList(1L, 1L, 1L), panels(activity)); // the refresh replaced them

        openShare(activity); // again: the stored vote keeps the options disabled
        waitFor(() -> text(activity, R.id.perc1).equals("%42"));
        assertEquals(Arrays.asList(1L, 1L, 1L), panels(activity)); // the first ones are gone
        // With the vote stored, all four options are disabled, and a click on one sends nothing,
        // so the counts do not change.
        for (int id : new int[]{R.id.c1, R.id.c2, R.id.c3, R.id.c4}) assertFalse(activity.findViewById(id).isEnabled());
        activity.findViewById(R.id.c1).performClick();
        assertEquals(Arrays.asList(12, 7, 4, 5), server.voteCounts());
    }

    @Test
    public void aSendNotAnsweredReceivedShowsTheErrorAndStoresNoVote() {
        MainActivity activity = startMain();
        openShare(activity);
        Astfta2_Fragment poll = (Astfta2_Fragment) activity.getFragmentManager().findFragmentByTag("v");
        poll.qid = "11"; // a poll the server has closed: it answers "rejected"
        activity.findViewById(R.id.c2).performClick();
        waitFor(() -> ShadowToast.showedCustomToast("حصل خطأ في عملية الارسال", R.id.textt));
        assertEquals(null, server.lastVote());
        // The vote for poll 12 is stored under its key only after a send that succeeds, so after
        // this one the key still reads empty.
        assertEquals("", new TinyDB(activity).getString("i_voted_to_12"));

        // The screen refreshes after the failed send and sets qid back to 12 from the server. With
        // no stored vote it shows no bars, so perc2 stays empty.
        waitFor(() -> "12".equals(poll.qid)); // the refresh after the send, with no bars shown
        assertEquals("", text(activity, R.id.perc2));
        activity.findViewById(R.id.c2).performClick(); // the same screen takes the vote now
        waitFor(() -> server.lastVote() != null && !activity.findViewById(R.id.c1).isEnabled());
        assertEquals("1", server.lastVote().get("ans_seq"));
    }

    @Test
    public void percentagesTruncateAndAPollWithoutVotesShowsZero() throws Exception {
        MainActivity activity = startMain();
        openShare(activity);
        Astfta2_Fragment poll = (Astfta2_Fragment) activity.getFragmentManager().findFragmentByTag("v");
        // Marks poll 7, the ID in reply(), as voted, so onPostExecute shows percentages instead of
        // leaving them empty.
        new TinyDB(activity).putString("i_voted_to_7", "true");
        // With no votes at all every option shows %0.
        poll.new getvotings().onPostExecute(reply(0, 0, 0, 0));
        assertEquals(Arrays.asList("%0", "%0", "%0", "%0"), texts(activity, PERCENTS));
        poll.new getvotings().onPostExecute(reply(1, 2, 0, 0));
        // 1 and 2 of 3 give 33.3 and 66.6, shown as %33 and %66, so the fraction is cut off rather
        // than rounded.
        assertEquals(Arrays.asList("%33", "%66", "%0", "%0"), texts(activity, PERCENTS));
    }

    @Test
    public void offlineShowsNoNetAndTryAgainSwapsThePollIn() {
        MainActivity activity = startMain();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network is kept so that it can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the app sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickShare(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("لا يوجد اتصال بالانترنت، تحقق من الاتصال ثم حاول مجددا", text(activity, R.id.nonet_bla_tv));
        activity.findViewById(R.id.try_again).performClick(); // still offline: the panel stays, once
        shadowOf(Looper.getMainLooper()).idle();
        // The retry while still offline leaves only one panel in frag1 and puts nothing in frag2.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frag1)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frag2)).getChildCount());

        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.try_again).performClick();
        waitFor(() -> text(activity, R.id.vname1).equals("الكهرباء")
                && text(activity, R.id.question_tvv).equals(QUESTION));
        // Once the poll and question have loaded, the try-again view is no longer in the layout.
        assertEquals(null, activity.findViewById(R.id.try_again));
    }

    @Test
    public void goingOfflineTakesTheQuestionAway() {
        MainActivity activity = startMain();
        openShare(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        clickShare(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 of panels() counts Question_Fragment instances; none is left after the share
        // screen is opened offline.
        assertEquals(0L, (long) panels(activity).get(1));
    }

    @Test
    public void questionOfTheWeekShowsTheStoredQuestionAndOpensRecordAndWrite() {
        MainActivity activity = startMain();
        openShare(activity);
        assertEquals(QUESTION, text(activity, R.id.question_tvv));
        // The question's id is stored under QID; the recording and message uploads later send it
        // as question_ID "31".
        assertEquals("31", new TinyDB(activity).getString("QID"));
        activity.findViewById(R.id.recuro).performClick();
        // getNextStartedActivity consumes each start, so the two checks read the recorder start
        // and then the write start.
        assertEquals(AudioRecordTest.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
                .getClassName());
        activity.findViewById(R.id.typeuro).performClick();
        assertEquals(WriteToUs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
                .getClassName());
    }

    @Test
    public void recordListenAndSendTheAnswer() throws Exception {
        MainActivity activity = startMain();
        openShare(activity);
        activity.findViewById(R.id.recuro).performClick();
        // The source fills every read with a running counter modulo 251. n carries over between
        // reads, so the recorded data is one unbroken sequence that can be checked byte by byte.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a made sound
            int n;
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++) b[off + i] = (byte) (n++ % 251);
                return len;
            }
        });
        // The recorder is built from the intent MainActivity started, so it gets whatever extras
        // the share screen passed.
        AudioRecordTest rec = Robolectric.buildActivity(AudioRecordTest.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        File wav = record(rec, 1000);
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertWav(bytes);
        // Data byte i, after the 44-byte header, must equal (i - 44) % 251. This holds only if
        // every captured byte was written in order from the first.
        for (int i = 44; i < bytes.length; i++) assertEquals((byte) ((i - 44) % 251), bytes[i]);

        // Every media source reports a duration of 1000 ms, so two seconds of looper time take
        // playback past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        rec.findViewById(R.id.listeniv).performClick();
        assertFalse(rec.findViewById(R.id.uploadiv).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Playback disables upload until it completes, then both buttons are enabled again.
        assertTrue(rec.findViewById(R.id.uploadiv).isEnabled() && rec.findViewById(R.id.listeniv).isEnabled());

        NewsServer.stop(); // not sent: the error shows and the recording stays for another try
        rec.findViewById(R.id.uploadiv).performClick();
        waitFor(() -> ShadowToast.showedCustomToast("حصل خطأ في عملية الارسال", R.id.textt));
        // After the failure neither the recorder nor the progress dialog is left open, so the file
        // can be sent again.
        assertFalse(rec.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        server = NewsServer.start();
        rec.findViewById(R.id.uploadiv).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(rec::isFinishing);
        // The progress dialog reaches 100 before the recorder finishes.
        assertEquals(100, progress.getProgress());
        Map<String, Object> upload = server.uploads().get(0);
        assertEquals("/ch2/mobile_app/uploadRecord.php", upload.get("path"));
        // The form fields are sys and the stored question id; the body bytes must equal the
        // recorded file exactly.
        assertEquals(Map.of("sys", "Android", "question_ID", "31"), upload.get("fields"));
        assertArrayEquals(bytes, (byte[]) upload.get("bytes"));
    }

    @Test
    public void aRecordingEndsAtTheLimitAndSurvivesThePausedScreen() throws Exception {
        ActivityController<AudioRecordTest> controller = Robolectric.buildActivity(AudioRecordTest.class).setup();
        AudioRecordTest rec = controller.get();
        // The recorder always writes to this fixed name on external storage, so each take replaces
        // the last one.
        File wav = new File(Environment.getExternalStorageDirectory(), "audiorecordtest.wav");
        for (int take = 0; take < 2; take++) {
            rec.findViewById(R.id.recnowiv).performClick();
            // Four seconds of looper time take the countdown past its end; the real sleep then
            // gives the audio thread time to read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Thread.sleep(300);
            if (take == 0) {
                // In the first take, 121 more seconds of looper time pass the recording limit, so
                // it stops without a click.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            } else {
                controller.pause().resume(); // e.g. the screen went off while recording
                rec.findViewById(R.id.recnowiv).performClick();
            }
            assertTrue(text(rec, R.id.notifi).startsWith("تم التسجيل بنجاح"));
            assertWav(Files.readAllBytes(wav.toPath()));
        }
        // A normal recording after both takes still gives a valid file.
        assertWav(Files.readAllBytes(record(rec, 300).toPath()));
    }

    @Test
    public void writeAMessageOfAtMost120CharactersWithNameAndCity() {
        MainActivity activity = startMain();
        openShare(activity);
        activity.findViewById(R.id.typeuro).performClick();
        WriteToUs write = Robolectric.buildActivity(WriteToUs.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        EditText message = (EditText) write.findViewById(R.id.textwrite);
        message.setText("ab");
        assertFalse(write.findViewById(R.id.sendmsg).isEnabled());
        // 130 characters go in, but the field keeps 120 and the counter shows 120/120.
        message.setText(new String(new char[130]).replace('\0', 'س'));
        assertEquals("120 120/120", message.length() + " " + text(write, R.id.counting));
        message.setText("الطريق مغلق");
        assertTrue(write.findViewById(R.id.sendmsg).isEnabled());

        // Sending first asks for a name and city in a dialog; with both fields empty, a toast
        // shows and the dialog stays open.
        write.findViewById(R.id.sendmsg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send_tv).performClick();
        assertTrue(ShadowToast.showedCustomToast("يرجى ادخال البيانات اعلاه", R.id.textt) && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.n_et)).setText("علي");
        ((EditText) dialog.findViewById(R.id.c_et)).setText("الموصل");
        NewsServer.stop(); // not sent: the error shows and the message stays for another try
        dialog.findViewById(R.id.send_tv).performClick();
        waitFor(() -> ShadowToast.showedCustomToast("حصل خطأ في عملية الارسال", R.id.textt));
        assertFalse(write.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        // A failed send leaves the typed message in place.
        assertEquals("الطريق مغلق", message.getText().toString());
        server = NewsServer.start();
        write.findViewById(R.id.sendmsg).performClick();
        dialog.findViewById(R.id.send_tv).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Once the name and city are filled, the send closes the input dialog and shows the
        // progress dialog.
        assertTrue(progress.isShowing() && !dialog.isShowing());
        waitFor(write::isFinishing);
        assertEquals(100, progress.getProgress());
        // The server gets one message string: the name and city labels, then a slash, then the
        // text, with this exact spacing.
        assertEquals(" الاسم: علي - المدينه:  الموصل  / الطريق مغلق", server.messages().get(0).get("message"));
        assertEquals("31", server.messages().get(0).get("question_ID"));
    }

    @Test
    public void aCapturedPhotoIsPreviewedAndUploadedWithItsMsgId() throws Exception {
        // Registers MediaStoreStandIn under the media authority so that the app's scan_file call
        // reaches it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MainActivity activity = startMain();
        openShare(activity);
        activity.findViewById(R.id.contactus_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(MediaStoreStandIn.scanned)) { // the camera's work
            // A 40 by 30 JPEG written to the path the media store call received, standing for the
            // photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, and MainActivity then starts UploadActivity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsServer.stop(); // not sent: the error shows instead of going back
        UploadActivity failed = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.showedCustomToast("حصل خطأ في عملية الارسال", R.id.textt));
        assertFalse(failed.isFinishing());
        server = NewsServer.start();
        // The same intent is used again in a new UploadActivity, which uploads at once on setup.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
        assertTrue(upload.findViewById(R.id.imgPreview).isShown());
        waitFor(upload::isFinishing);
        // "(1/1)" counts one file out of one.
        assertEquals("(1/1) 100%", text(upload, R.id.txtPercentage));
        Map<String, Object> received = server.uploads().get(0);
        assertEquals("/ch2/mobile_app/uploadContactUs.php", received.get("path"));
        // msgID comes from the intent MainActivity built, not from the test.
        assertEquals(Map.of("sys", "Android", "msgID", intent.getStringExtra("msgID")), received.get("fields"));
        assertArrayEquals(Files.readAllBytes(MediaStoreStandIn.scanned.toPath()), (byte[]) received.get("bytes"));

        // An empty filePath list makes UploadActivity show this toast instead of uploading.
        Robolectric.buildActivity(UploadActivity.class, new Intent().putExtra("msgID", "1")
                .putStringArrayListExtra("filePath", new ArrayList<String>())).setup();
        assertEquals("Sorry, file path is missing!", ShadowToast.getTextOfLatestToast());
    }

    /** SDK 35 turns a camera's file:// output into a content Uri through the media store's scan_file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The file path from the last scan_file call; it is static so the test can reach it
         * without the provider instance.
         */
        static File scanned;
        /**
         * Answers scan_file by keeping the path it was given and returning a fixed content Uri
         * under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return result;
        }
        /**
         * The other provider methods return null or 0; only call() is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer adapter is set after a load on the main looper, so tests wait for it before
        // using the drawer.
        waitFor(() -> ((ExpandableListView) activity.findViewById(R.id.list_vs)).getExpandableListAdapter() != null);
        return activity;
    }

    /** Opens the drawer with the top image and taps its first group, "شاركنا". */
    private static void clickShare(Activity activity) {
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        activity.findViewById(R.id.imageView).performClick();
        // Waits until the drawer has laid out more than three rows before clicking, so child 0
        // exists as a view.
        waitFor(() -> drawer.getChildCount() > 3);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
    }

    private static void openShare(Activity activity) {
        clickShare(activity);
        // The screen counts as open only when the first option, the question and the photo control
        // of the contact panel are all present.
        waitFor(() -> text(activity, R.id.vname1).length() > 0 && text(activity, R.id.question_tvv).length() > 0
                && activity.findViewById(R.id.contactus_photo) != null);
    }

    /** Records for about realMillis once the countdown is over, stops by the button; returns the file. */
    private static File record(AudioRecordTest rec, long realMillis) throws Exception {
        rec.findViewById(R.id.recnowiv).performClick();
        // One second into the countdown the text shows "3"; three more seconds end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", text(rec, R.id.notifi));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Real time, because the audio is read on another thread that looper time does not
        // advance.
        Thread.sleep(realMillis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("جاري التسجيل...\n2", text(rec, R.id.notifi));
        // After the two seconds the recording text shows and the record button is enabled, so it
        // can stop the recording.
        assertTrue(rec.findViewById(R.id.recnowiv).isEnabled());
        rec.findViewById(R.id.recnowiv).performClick();
        assertTrue(text(rec, R.id.notifi).startsWith("تم التسجيل بنجاح"));
        return new File(Environment.getExternalStorageDirectory(), "audiorecordtest.wav");
    }

    /** A mono 16-bit 44.1 kHz PCM WAV whose two sizes match the file, with some data. */
    private static void assertWav(byte[] wav) {
        // WAV header numbers are little-endian.
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Checks the RIFF tag at offset 0, the WAVE and fmt tags at 8 to 15, and the data tag at
        // 36.
        assertEquals("RIFF WAVEfmt  data", new String(wav, 0, 4) + " " + new String(wav, 8, 8) + " "
                + new String(wav, 36, 4));
        // The RIFF size covers everything after its first 8 bytes.
        assertEquals(wav.length - 8, b.getInt(4));
        // The sample rate at offset 24 must be 44100.
        assertEquals(44100, b.getInt(24));
        // The data size at offset 40 is everything after the 44-byte header.
        assertEquals(wav.length - 44, b.getInt(40));
        // 8820 bytes is 0.1 s of 16-bit mono at 44100 Hz (44100 × 2 × 0.1), so each file must hold
        // more than that.
        assertTrue(wav.length > 44 + 8820);
    }

    /**
     * Builds a poll reply with ID "7", one option per given vote count and an empty Question part.
     */
    private static JSONObject reply(int... votes) throws Exception {
        StringBuilder options = new StringBuilder();
        for (int v : votes) options.append(options.length() == 0 ? "" : ",").append("{\"votes\":\"").append(v)
                .append("\",\"text\":\"o\",\"color\":\"red\"}");
        return new JSONObject("{\"Vote\":{\"Q\":\"q\",\"ID\":\"7\",\"OPTIONS\":[" + options + "]},"
                + "\"Question\":{\"Q\":\"\",\"Q_ID\":\"\"}}");
    }

    /** How many poll, question and contact fragments the activity holds. */
    private static List<Long> panels(Activity activity) {
        // Counts are in the order poll, question, contact, and are taken over all of the
        // activity's fragments.
        List<Long> counts = new ArrayList<>();
        for (Class<?> type : new Class<?>[]{Astfta2_Fragment.class, Question_Fragment.class, Contactus_fragment.class})
            counts.add(activity.getFragmentManager().getFragments().stream().filter(type::isInstance).count());
        return counts;
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(activity, id));
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
