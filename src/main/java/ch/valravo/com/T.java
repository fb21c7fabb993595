/*
 * Shows a long custom toast near the bottom of the screen as soon as an instance is built, with
 * the message in the stc.otf font on the toast_layout view; the object itself is not needed
 * afterwards.
 */
package ch.valravo.com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class T {
    String msg;
    Context context;
    Activity activity;

    T(Context c, String message, Activity a) {
        msg = message;
        context = c;
        activity = a;
        LayoutInflater inflater = activity.getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) a.findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.textt);
        text.setText(message);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "stc.otf");
        text.setTypeface(typeface);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        // A vertical margin of 0.1 lifts the toast above the bottom edge by a tenth of the screen
        // height.
        toast.setMargin(0f, 0.1f);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
