/*
 * Shows the stored question and two buttons that start AudioRecordTest or WriteToUs.
 * onActivityCreated reads the "QID" and "Q" strings from a TinyDB, puts the question in
 * question_tvv, hides progressBar3, applies the stc.otf font and then wires the buttons.
 */
package ch.valravo.com;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Question_Fragment extends Fragment {
    TextView qtext_tv;
    String qtext;
    String qid;
    TinyDB tinyDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Empties the container first; a null container is caught and only logged.
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.question_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tinyDB = new TinyDB(getActivity());

        // Any failure here, such as a missing view, is only logged, so the fonts and buttons below
        // are still set up.
        try {
            qid = tinyDB.getString("QID");
            qtext = tinyDB.getString("Q");
            // Views are found through the whole activity, so these ids must be unique among the
            // fragments shown at the same time.
            qtext_tv = (TextView) (getActivity().findViewById(R.id.question_tvv));
            qtext_tv.setText(qtext);
            getActivity().findViewById(R.id.progressBar3).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTypeface(R.id.question_tvv);
        setTypeface(R.id.thisweekq);

        getActivity().findViewById(R.id.recuro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), AudioRecordTest.class);
                // CLEAR_TOP closes any activities above an existing instance of the target in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_FROM_BACKGROUND);
                getActivity().startActivity(intent);
                // overridePendingTransition must come right after startActivity to set the enter
                // and exit animations.
                getActivity().overridePendingTransition(R.anim.pullinleft, R.anim.pushoutright);

            }

        });

        getActivity().findViewById(R.id.typeuro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WriteToUs.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_FROM_BACKGROUND);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pullinleft, R.anim.pushoutright);

            }

        });

    }

    private void setTypeface(int id) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "stc.otf");
        TextView tv = (TextView) getActivity().findViewById(id);
        tv.setTypeface(typeface);

    }

}
