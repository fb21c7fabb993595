/*
 * Activity that opens a non-cancelable alert showing the "PushMSG" extra of its launching intent,
 * under a custom centred black-on-white title. The dialog's single button finishes the activity.
 * Once the dialog is shown, an OnShowListener tries to turn the platform title text and title
 * divider red. Any failure while building the dialog is caught and logged, leaving the activity
 * with no dialog.
 */
package ch.valravo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class Popup extends Activity {

    Intent push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            push = getIntent();
            if (push != null) {
                TextView title = new TextView(this);
// You Can Customise your Title here
                title.setText(R.string.nson);
                title.setBackgroundColor(Color.WHITE);
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.BLACK);
                title.setTextSize(20);
                // Appending "" turns a missing NID extra into the text "null", so Log.e is never
                // handed a null message.
                String nid = push.getStringExtra("NID") + "";
                Log.e("Debugging", nid);
                String PNM = push.getStringExtra("PushMSG");
                // Appending "" here too, as Log.e on a null message throws and a push without
                // PushMSG would show no dialog.
                Log.e("Debugging", PNM + "");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, so the button is the only way out, and it ends the activity too.
                builder.setMessage(PNM).setCustomTitle(title)
                        .setCancelable(false)
                        .setPositiveButton("اخفاء", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Change titke textColor in RED
                        try {
                            Dialog d = (Dialog) dialog;
                            // getIdentifier with the full "android:id/..." name resolves the
                            // framework's own view id; if the id or the view is absent, the null
                            // view throws and the catch below logs it.
                            int alertTitleId = d.getContext().getResources()
                                    .getIdentifier("android:id/alertTitle", null,
                                            null);
                            TextView alertTitle = (TextView) d
                                    .findViewById(alertTitleId);
                            alertTitle.setTextColor(Color.RED); // change title text
                            // color
                        } catch (Exception e) {
                            Log.e("XXXXXX", "alertTitle could not change color");
                        }
                        // Change line color in RED
                        try {
                            // Kept in its own try so that a failed title recolour does not skip
                            // the divider.
                            Dialog d = (Dialog) dialog;
                            int dividerId = d.getContext().getResources()
                                    .getIdentifier("android:id/titleDivider", null,
                                            null);
                            d.findViewById(dividerId)
                                    .setBackgroundColor(Color.RED);// change
                            // Divider
                            // color
                        } catch (Exception e) {
                            Log.e("XXXXXX", "titleDivider could not change color");
                        }
                    }
                });
                alert.show();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
