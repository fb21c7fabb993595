/*
 * Runs as a JUnit test so that Robolectric can host the app. It starts the stub server, builds the
 * chosen activity through setup(), then alternates real sleeps with looper time so that network
 * threads finish and the UI work they post runs. It then walks the decor view tree, printing
 * visible texts and ticker contents. Next it lists the drawer adapter's groups with their indented
 * children. Last, it draws the root view into a bitmap and writes it out as a PNG.
 */
package ch.valravo.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.NewsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: brings the stub news server up, launches the activity named by -Dactivity
 * (ch.valravo.com.MainActivity by default) under Robolectric, lets its background work finish,
 * prints what the screen shows and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsServer.start();
        // The property must name an Activity subclass: an unknown name throws
        // ClassNotFoundException and any other class throws ClassCastException from asSubclass.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity", MainActivity.class.getName()))
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // 80 rounds give about 8 s of wall time and 8 s of looper time. The sleep lets background
        // threads progress, and idleFor runs the callbacks they posted to the main thread.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + type.getName() + " ===");
        print(root, "");
        // The activity's layout must contain list_vs as an ExpandableListView; the null check
        // below only covers an adapter that was never set.
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        System.out.println("--- drawer ---");
        for (int g = 0; groups != null && g < groups.getGroupCount(); g++) {
            System.out.println(groups.getGroup(g));
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                System.out.println("    " + groups.getChild(g, c));
            }
        }
        // The root must already be laid out: createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // The head is cut first so that style or script text is not printed. Runs of
            // whitespace, no-break spaces and object-replacement characters left by images then
            // collapse to single spaces.
            System.out.println(indent + "[ticker] " + Html.fromHtml(html.replaceAll("(?s)<head>.*</head>", "")).toString().replaceAll("[\\s\\u00a0\\ufffc]+", " ").trim());
        }
        // Each level of nesting adds two spaces of indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
