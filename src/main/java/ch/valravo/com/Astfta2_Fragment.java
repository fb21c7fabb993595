/*
 * Shows a four-option poll whose data is fetched from a server, and sends the user's choice back.
 * On activity creation, getvotings downloads the poll; its onPostExecute fills the option labels,
 * turns vote counts into percentages, measures row widths once, and calls expandbars for each
 * option. A tap on an option row sets isfinalshow and runs uploadmyvote. That task calls sendmsg
 * on a background thread; sendmsg posts the zero-based option index with the poll id in qid and
 * leaves "fine" or "err" in the shared result field. uploadmyvote then refetches the poll and
 * either re-allows voting or records the vote in TinyDB, which makes later loads show results with
 * the rows disabled.
 */
package ch.valravo.com;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Astfta2_Fragment extends Fragment {

    TextView perc1, perc2, perc3, perc4, Question_Qtv, Question_Vtv;
    TextView vname1, vname2, vname3, vname4;
    LinearLayout perl1, perl2, perl3, perl4;
    LinearLayout cl1, cl2, cl3, cl4;
    int v1, add, fragwidth, v2, v3, v4;
    int c1, c2, c3, c4;
    /**
     * Width of the widest shown option row; each bar can grow into the space left beside it,
     * fragwidth - maxwidthl.
     */
    int maxwidthl;
    /**
     * Stays true until the first successful result measures the widths, so refetches reuse the
     * first measurement.
     */
    boolean measureWidths = true;
    int expandspace1, expandspace2, expandspace3, expandspace4;
    String[] texts;
    String qid;
    TinyDB tinyDB;
    String[] colors;
    /**
     * TinyDB key prefix; the poll id is appended, so poll 7 uses "i_voted_to_7", and the value
     * "true" marks that this device voted on it.
     */
    String ivoted = "i_voted_to_";
    String vid;
    LinearLayout linearLayoutmain;
    /**
     * Written by sendmsg on the background thread and read by uploadmyvote.onPostExecute: "fine"
     * when the server reply contains "received", otherwise "err".
     */
    String result;
    /**
     * Once true, taps on option rows are ignored and expandbars always animates the bars.
     */
    boolean isfinalshow = false;
    Tracker mTracker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // If container is null, the resulting exception is caught and inflation goes ahead
            // with a null parent.
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.astfta2_fragment_layout, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tinyDB = new TinyDB(getActivity());
        // The fetch can start before the views below are looked up, because its onPostExecute is
        // posted to the main thread and cannot run until this method has returned.
        new getvotings().execute("http://appserver.example/ch2/mobile_app/getData.php");
        AnalyticsApplication application = (AnalyticsApplication) getActivity()
                .getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("شاركنا");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        linearLayoutmain = (LinearLayout) getActivity().findViewById(R.id.widthl);

        cl1 = (LinearLayout) getActivity().findViewById(R.id.c1);
        cl2 = (LinearLayout) getActivity().findViewById(R.id.c2);
        cl3 = (LinearLayout) getActivity().findViewById(R.id.c3);
        cl4 = (LinearLayout) getActivity().findViewById(R.id.c4);
        // Rows map to zero-based indices by position: c1 sends "0", c2 "1", c3 "2" and c4 "3",
        // whatever order the listeners are registered in.
        cl1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before the upload starts, so further taps on any option send
                // nothing until a failed send clears it.
                if (!isfinalshow) {
                    isfinalshow = true;
                    new uploadmyvote().execute("0");
                }

            }
        });
        cl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isfinalshow) {
                    isfinalshow = true;
                    new uploadmyvote().execute("1");
                }

            }
        });
        cl4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isfinalshow) {
                    isfinalshow = true;
                    new uploadmyvote().execute("3");
                }

            }
        });
        cl3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isfinalshow) {
                    isfinalshow = true;
                    new uploadmyvote().execute("2");
                }

            }
        });
        perl1 = (LinearLayout) getActivity().findViewById(R.id.perl1);
        perl2 = (LinearLayout) getActivity().findViewById(R.id.perl2);
        perl3 = (LinearLayout) getActivity().findViewById(R.id.perl3);
        perl4 = (LinearLayout) getActivity().findViewById(R.id.perl4);
        perc1 = (TextView) getActivity().findViewById(R.id.perc1);
        perc2 = (TextView) getActivity().findViewById(R.id.perc2);
        perc3 = (TextView) getActivity().findViewById(R.id.perc3);
        perc4 = (TextView) getActivity().findViewById(R.id.perc4);
        vname1 = (TextView) getActivity().findViewById(R.id.vname1);
        vname2 = (TextView) getActivity().findViewById(R.id.vname2);
        vname3 = (TextView) getActivity().findViewById(R.id.vname3);
        vname4 = (TextView) getActivity().findViewById(R.id.vname4);
        Question_Vtv = (TextView) getActivity().findViewById(R.id.qtv);
        Question_Qtv = (TextView) getActivity().findViewById(R.id.question_tvv);
        setTypeface(R.id.qtv);
        setTypeface(R.id.astfta2_tv);
        setTypeface(R.id.vname1);
        setTypeface(R.id.vname2);
        setTypeface(R.id.vname3);
        setTypeface(R.id.vname4);
        add = 10;

        v1 = 3;
    }

    /**
     * Callers pass id 1 to 4 to pick a row, its percentage label and its bar. "red", "orange",
     * "gray" and "green" choose a drawable; any other name leaves drawthis at 0, and
     * setBackgroundResource(0) removes the row background. With expand false, only the row's
     * visibility and background change.
     */
    private void expandbars(final int percentage, int id, String colorName,
                            boolean expand) {
        Log.e("Testing e", "Expand started");
        // The progress bar is hidden on every call, so it disappears once the first option is
        // drawn.
        getActivity().findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
        LinearLayout perl = null;
        TextView tv = null;
        int drawthis = 0;
        if (isfinalshow) {
            expand = true;
            Log.e("Testing e", "Expand isfinalshowwwww");
        }
        int[] colors = {R.drawable.rounded_rect_g, R.drawable.rounded_rect_gg,
                R.drawable.rounded_rect_r, R.drawable.rounded_rect_y};
        if (colorName.equals("red")) {
            drawthis = colors[2];
        } else if (colorName.equals("orange")) {
            drawthis = colors[3];
        } else if (colorName.equals("gray")) {
            drawthis = colors[1];
        } else if (colorName.equals("green")) {
            drawthis = colors[0];

        }

        Log.e("Testing k", "color = " + colorName);
        if (id == 1) {
            perl = perl1;
            tv = perc1;
            cl1.setVisibility(View.VISIBLE);
            cl1.setBackgroundResource(drawthis);
        } else if (id == 2) {
            tv = perc2;
            perl = perl2;
            cl2.setVisibility(View.VISIBLE);
            cl2.setBackgroundResource(drawthis);
        } else if (id == 3) {
            tv = perc3;
            cl3.setVisibility(View.VISIBLE);
            cl3.setBackgroundResource(drawthis);
            perl = perl3;
        } else if (id == 4) {
            tv = perc4;
            cl4.setVisibility(View.VISIBLE);
            cl4.setBackgroundResource(drawthis);
            perl = perl4;
        }

        // Example: fragwidth 1080 and maxwidthl 300 give 780 pixels; at 25 percent the target is
        // 780 * 0.25 - 50 = 145.
        int expandspace = fragwidth - maxwidthl;
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "stc.otf");
        tv.setTypeface(typeface);
        final float finalpercentage = (float) percentage / 100;
        int finalwidth = (int) ((expandspace * finalpercentage) - 50);
        Log.e("Testing x", finalpercentage + " ED " + finalwidth);
        // At 5 percent the same space gives 39 - 50 = -11, which is clamped to 40, so even a 0
        // percent option shows a bar.
        if (finalwidth < 40) {
            finalwidth = 40;
        }
        if (expand) {
            final LinearLayout finalPerl = perl;
            tv.setText("%" + percentage);
            // The animation starts from the bar's current measured width, so on a refetch the bar
            // moves from where it is to its new width over 1000 ms.
            ValueAnimator anim = ValueAnimator.ofInt(perl.getMeasuredWidth(),
                    finalwidth);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the animated value into the bar's layout width, and
                    // setLayoutParams makes it lay out again.
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = finalPerl
                            .getLayoutParams();
                    layoutParams.width = val;
                    finalPerl.setLayoutParams(layoutParams);
                }
            });
            anim.setDuration(1000);
            anim.start();
        }
    }

    private void setTypeface(int i) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "stc.otf");
        TextView tv = (TextView) getActivity().findViewById(i);
        tv.setTypeface(typeface);
    }

    /**
     * Blocks on network I/O, so it runs only from uploadmyvote's background thread. For option 2
     * on poll 7 the form body is "ans_seq=2&vote_ID=7". qid must already hold the fetched poll id.
     */
    protected void sendmsg(String choose) {
        Log.e("testing qid", qid);
        String parameters = "ans_seq=" + choose + "&vote_ID=" + qid;

        URL url;
        try {
            url = new URL(
                    "http://appserver.example/ch2/mobile_app/uploadVoteAnswer.php");
            HttpURLConnection connect = (HttpURLConnection) url
                    .openConnection();
            connect.setDoOutput(true);
            connect.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            connect.setRequestMethod("POST");
            OutputStreamWriter out = new OutputStreamWriter(
                    connect.getOutputStream());
            out.write(parameters);
            out.flush();
            out.close();
            InputStreamReader inputStreamReader;

            // getInputStream throws IOException for HTTP error statuses, so these also end in the
            // catch and set "err".
            inputStreamReader = new InputStreamReader(connect.getInputStream());

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk;
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                stringBuilder.append(bufferedStrChunk + "\n");
            }

            String response = stringBuilder.toString();
            Log.e("Testing", "Message from Server: \n" + response);


            // Any reply that contains "received" anywhere counts as success.
            if (response.contains("received")) {
                result = "fine";
            } else {
                result = "err";
            }

            inputStreamReader.close();
            bufferedReader.close();
        } catch (IOException e) {
            result = "err";
            e.printStackTrace();
        }

    }

    /**
     * Disabled rows do not fire their click listeners, so disabling all four stops further votes
     * from the UI.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            cl1.setEnabled(false);
            cl2.setEnabled(false);
            cl3.setEnabled(false);
            cl4.setEnabled(false);
        } else {
            cl1.setEnabled(true);
            cl2.setEnabled(true);
            cl3.setEnabled(true);
            cl4.setEnabled(true);
        }
    }

    /**
     * Expects a JSON object with "Vote" (holding Q, ID and OPTIONS) and "Question" (holding Q and
     * Q_ID). Vote and OPTIONS are read as text and parsed again, which accepts them either nested
     * or encoded as strings. Any parse error stops the rest of the method in the catch below.
     */
    public class getvotings extends QJson {
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // The first loop sums every option's votes but labels only the first four; a
                // non-numeric count throws NumberFormatException and stops here.
                int votes_sum = 0;
                String Vote = jsonObject.get("Vote").toString();
                JSONObject votingobj = new JSONObject(Vote);
                String Voting_Q = votingobj.getString("Q");
                String Voting_ID = votingobj.getString("ID");
                qid = Voting_ID;
                vid = qid;
                JSONArray Options = new JSONArray(votingobj.getString("OPTIONS"));
                texts = new String[Options.length()];
                colors = new String[Options.length()];
                for (int i = 0; i < Options.length(); i++) {
                    String votes = Options.getJSONObject(i).getString("votes");
                    String text = Options.getJSONObject(i).getString("text");
                    votes_sum = votes_sum + Integer.valueOf(votes);
                    texts[i] = text;

                    if (i == 0) {
                        vname1.setText(text);
                    } else if (i == 1) {
                        vname2.setText(text);
                    } else if (i == 2) {
                        vname3.setText(text);
                    } else if (i == 3) {
                        vname4.setText(text);
                    }

                }
                Log.e("Testing as", " " + votes_sum);
                // Example: votes 3 and 1 give sum 4, fix 25, and percentages 75 and 25. Votes 1, 1
                // and 1 give fix 33.33 and 33 each after the int cast. A zero sum keeps fix at 0,
                // so every option shows 0 percent.
                float fix = 0;
                if (votes_sum != 0) {
                    fix = 100f / votes_sum;
                }

                // Widths are read at result time and are 0 if the rows have not been laid out yet.
                c1 = cl1.getWidth();
                c2 = cl2.getWidth();
                c3 = cl3.getWidth();
                c4 = cl4.getWidth();
                if (measureWidths) {

                    fragwidth = linearLayoutmain.getWidth();
                    expandspace1 = fragwidth - c1;
                    expandspace2 = fragwidth - c2;
                    expandspace3 = fragwidth - c3;
                    expandspace4 = fragwidth - c4;

                    // Only rows that show an option count toward the maximum; with no options the
                    // set is empty, Collections.max throws, and the catch skips the rest.
                    Set<Integer> set = new HashSet<>(); // No duplicates
                    // Every row that shows an option adds its width.
                    if (Options.length() >= 4) {
                        set.add(c4);
                    }
                    if (Options.length() >= 3) {
                        set.add(c3);
                    }
                    if (Options.length() >= 2) {
                        set.add(c2);
                    }
                    if (Options.length() >= 1) {
                        set.add(c1);
                    }
                    List<Integer> list = new ArrayList<>(set);
                    maxwidthl = Collections.max(list);
                    // All four name labels get the widest row's width, so they share one width.
                    vname1.setLayoutParams(new LinearLayout.LayoutParams(maxwidthl, ViewGroup.LayoutParams.WRAP_CONTENT));
                    vname2.setLayoutParams(new LinearLayout.LayoutParams(maxwidthl, ViewGroup.LayoutParams.WRAP_CONTENT));
                    vname3.setLayoutParams(new LinearLayout.LayoutParams(maxwidthl, ViewGroup.LayoutParams.WRAP_CONTENT));
                    vname4.setLayoutParams(new LinearLayout.LayoutParams(maxwidthl, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Cleared so that the refetch after a vote does not measure the labels again
                    // once they have been resized.
                    measureWidths = false;
                    Log.e("Testing width", linearLayoutmain.getWidth() + "X" + cl1.getWidth() + "+es" + expandspace1);
                }
                for (int i = 0; i < Options.length(); i++) {
                    String votes = Options.getJSONObject(i).getString("votes");
                    String color = Options.getJSONObject(i).getString("color");
                    colors[i] = color;
                    int votesperc = (int) (Integer.valueOf(votes) * fix);
                    Log.e("Testing sum", votesperc + "X" + votes_sum);

                    // The same stored flag is checked for every option. When it is "true", voting
                    // is locked and every bar animates. After a tap, isfinalshow alone also forces
                    // the animation.
                    boolean ivevoted = false;
                    Log.e("Testing tdb", tinyDB.getString(ivoted + vid));
                    if (tinyDB.getString(ivoted + vid)
                            .equals("true")) {
                        ivevoted = true;
                        isfinalshow = true;
                        setEnabled(false);
                    }
                    if (i == 0) {
                        expandbars(votesperc, 1, color, ivevoted);
                    } else if (i == 1) {
                        expandbars(votesperc, 2, color, ivevoted);
                    } else if (i == 2) {
                        expandbars(votesperc, 3, color, ivevoted);
                    } else if (i == 3) {
                        expandbars(votesperc, 4, color, ivevoted);
                    }
                }

                // An empty question keeps whatever text the view already shows.
                if (!Voting_Q.isEmpty())
                    Question_Vtv.setText(Voting_Q);
                // A missing or malformed "Question" entry throws here, after the bars are drawn,
                // so the poll stays on screen.
                JSONObject Questionobj = new JSONObject(jsonObject.get("Question").toString());
                String QText = Questionobj.getString("Q");
                String QID = Questionobj.getString("Q_ID");

                Log.e("Testing x", QID + QText + "");
                // A non-empty question is saved to TinyDB, then the question and contact fragments
                // take the place of those that frag2 and frag3 hold.
                if (!QText.isEmpty()) {
                    tinyDB.putString("Q", QText);
                    tinyDB.putString("QID", QID);
                    Fragment frggs = new Question_Fragment();
                    FragmentTransaction fts = getActivity().getFragmentManager().beginTransaction();
                    Fragment old = getActivity().getFragmentManager().findFragmentById(R.id.frag2);
                    if (old != null) fts.remove(old);
                    fts.add(R.id.frag2, frggs, "q");
                    fts.commit();
                    Fragment frg3 = new Contactus_fragment();
                    FragmentTransaction ft3 = getFragmentManager().beginTransaction();
                    Fragment old3 = getFragmentManager().findFragmentById(R.id.frag3);
                    if (old3 != null) ft3.remove(old3);
                    ft3.add(R.id.frag3, frg3, "c");
                    ft3.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Testing q", "Try Error");
            }

        }
    }

    /**
     * params[0] is the zero-based option index. doInBackground calls the Runnable directly, so
     * sendmsg runs on this task's own background thread. onPostExecute then reads the result
     * field.
     */
    public class uploadmyvote extends
            AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            Runnable r = new Runnable() {
                public void run() {
                    sendmsg(params[0]);
                }

            };

            r.run();

            return "xx";
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // The refetch runs after either outcome, and its onPostExecute follows this method. By
            // then the vote flag has been stored on success, or isfinalshow has been cleared on
            // failure.
            new getvotings().execute("http://appserver.example/ch2/mobile_app/getData.php");
            if (result.equals("err")) {
                // On failure, clearing isfinalshow lets the user tap again, and an Arabic message
                // is passed to T.
                isfinalshow = false;
                new T(getActivity(), "حصل خطأ في عملية الارسال",
                        getActivity());
            } else {
                setEnabled(false);
                // Keyed by the poll id from the last fetch, so future loads of this poll disable
                // the rows and show the results.
                tinyDB.putString(ivoted + vid, "true");
            }
        }
    }
}
