/*
 * Robolectric tests against the stub news server for both article screens: this package's Details
 * and cymebex.ninawah.Details. The first test reaches Details by tapping a row in MainActivity, so
 * the extras are exactly the ones the app sends. The other tests build the intent with article().
 * The checks cover the filled fields, the badge carried over from the row, the share intent, back,
 * the text-size steps, the colour toggle, and the empty or non-JSON reply.
 */
package ch.valravo.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends ServerTest {

    /**
     * The id must belong to a TextView in the current layout, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so every call checks the share
     * started by its own tap. The chooser must wrap a plain-text send intent, and that inner
     * intent is returned for its extras.
     */
    private static Intent shared(Activity a) {
        a.findViewById(R.id.immm).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share;
    }

    /**
     * The intent targets the screen by class name in the app package, so one builder serves both
     * Details classes. Only the ID differs between calls; the title, image, badge text and colour
     * key "r" stay fixed.
     */
    private static Intent article(Class<? extends Activity> screen, String id) {
        return new Intent().setClassName("ch.valravo.com", screen.getName()).putExtra("ID", id)
                .putExtra("TITLE", "خبر").putExtra("IMG", "http://news-channel.example/images/x.png")
                .putExtra("sondakika", "عاجل").putExtra("color", "r");
    }

    @Test
    public void rowOpensDetailsWithBadgeContentShareAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list_main);
        // The stub server's first page holds 20 rows.
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Child 3 is list position 3 only because the list has not been scrolled. performItemClick
        // gets position 3 and id 3 to match.
        View row = list.getChildAt(3);
        TextView rowBadge = (TextView) row.findViewById(R.id.sondakika);
        list.performItemClick(row, 3, 3);
        // The intent MainActivity started is handed to a freshly built Details, so the screen
        // receives the row's extras unchanged.
        Details details = Robolectric.buildActivity(Details.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(details, R.id.contt).length() > 0);

        assertEquals("التفاصيل", text(details, R.id.titlename));
        assertEquals("إعادة تأهيل مدرسة في أربيل", text(details, R.id.headd));
        TextView badge = (TextView) details.findViewById(R.id.sondakikad);
        assertEquals(rowBadge.getText().toString(), badge.getText().toString());
        // The badge backgrounds are compared by the resource they were created from, so the
        // details badge must take its colour from the tapped row.
        assertEquals(shadowOf(rowBadge.getBackground()).getCreatedFromResId(), shadowOf(badge.getBackground()).getCreatedFromResId());
        assertTrue(text(details, R.id.contt).startsWith("إعادة تأهيل مدرسة في أربيل. أفاد مراسلنا"));
        assertEquals("نور الحمداني", text(details, R.id.editord));
        // The title spinner is hidden once loading is done.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.pbartitle).getVisibility());
        // The picture loads separately and may arrive after the text, so it has its own wait.
        waitFor(() -> ((ImageView) details.findViewById(R.id.img_news_viewd)).getDrawable() != null);

        Intent share = shared(details);
        // The shared text is the details link ending in the article id. The fourth row of the
        // first page carries id 1004.
        assertEquals("http://news.example/details.php?news_id=1004", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("إعادة تأهيل مدرسة في أربيل", share.getStringExtra(Intent.EXTRA_SUBJECT));

        details.findViewById(R.id.back_button).performClick();
        // Back finishes the screen; it does not start another one.
        assertTrue(details.isFinishing());
    }

    /** Both details screens: + and - step 12, 20, 30, 35 sp and stop at the ends; the colour button flips. */
    @Test
    public void textSizeStepsStopAtTheirBoundsAndColourToggles() {
        for (Class<? extends Activity> screen : new Class[] {Details.class, cymebex.ninawah.Details.class}) {
            Activity details = Robolectric.buildActivity(screen, article(screen, "1001")).setup().get();
            TextView content = (TextView) details.findViewById(R.id.contt);
            waitFor(() -> content.length() > 0);
            // From a start of 12, four + taps give 20, 30, 35 and then 35 again at the top. Four -
            // taps give 30, 20, 12 and then 12 again at the bottom. A final + gives 20, showing
            // that stepping still works after hitting the floor. getTextSize returns pixels, so
            // these sp values match only at a density of 1.
            float[] sizes = {20, 30, 35, 35, 30, 20, 12, 12, 20};
            for (int i = 0; i < sizes.length; i++) {
                // Steps 0 to 3 and step 8 press the + button; steps 4 to 7 press the - button.
                details.findViewById(i < 4 || i == 8 ? R.id.bigging : R.id.smaller).performClick();
                assertEquals(screen + " step " + i, sizes[i], content.getTextSize(), 0.01);
            }
            View page = details.findViewById(R.id.scrolls);
            // Each tap flips the theme: dark, then light, then dark. The first tap turns dark, so
            // both screens open light.
            for (int dark : new int[] {1, 0, 1}) {
                details.findViewById(R.id.ivc).performClick();
                // The page background must be a plain ColorDrawable, or the cast fails.
                assertEquals(dark == 1 ? Color.BLACK : Color.WHITE, ((ColorDrawable) page.getBackground()).getColor());
                assertEquals(dark == 1 ? Color.WHITE : Color.BLACK, content.getCurrentTextColor());
            }
        }
    }

    /** An unknown id gets [] and an empty one a reply that is not JSON: both screens stop their spinners, stay empty and keep working. */
    @Test
    public void emptyOrNonJsonReplyLeavesTheArticleEmpty() {
        // Each of the two ids is run through both screens.
        for (String id : new String[] {"9999", ""}) {
            Activity details = Robolectric.buildActivity(Details.class, article(Details.class, id)).setup().get();
            // The main spinner turning GONE marks the end of loading, whether it succeeded or
            // failed.
            waitFor(() -> details.findViewById(R.id.progressBar1d).getVisibility() == View.GONE);
            assertEquals(View.INVISIBLE, details.findViewById(R.id.pbartitle).getVisibility());
            assertEquals("", text(details, R.id.contt));
            assertEquals("", text(details, R.id.editord));
            // The share link is still built from the id, so an empty id gives a link that ends
            // right after the equals sign.
            assertEquals("http://news.example/details.php?news_id=" + id, shared(details).getStringExtra(Intent.EXTRA_TEXT));

            Activity older = Robolectric.buildActivity(cymebex.ninawah.Details.class,
                    article(cymebex.ninawah.Details.class, id)).setup().get();
            waitFor(() -> older.findViewById(R.id.progressBar1d).getVisibility() == View.GONE);
            assertEquals("", text(older, R.id.contt));
            assertEquals("", text(older, R.id.editord));
            // The older screen takes the share subject from the TITLE extra, so an empty article
            // still shares the title it was opened with.
            assertEquals("خبر", shared(older).getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }
}
