/*
 * Shows the no-network panel and, on the try-again button, checks connectivity and swaps the
 * fragments in the activity's frag1 and frag2 containers. When a network is up, frag1 gets
 * Astfta2_Fragment (tag "v") and frag2 gets Question_Fragment (tag "q"). When none is up, the "q"
 * fragment is removed and frag1 gets a fresh NoNetFragment (tag "n"), so the retry button stays on
 * screen.
 */
package ch.valravo.com;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NoNetFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already shows before this panel is added; a null container
        // throws here and is only logged.
        try {
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.no_network, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTypeface(R.id.try_again);
        setTypeface(R.id.nonet_bla_tv);

        getActivity().findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned state is ignored, as isOnline performs the fragment swap itself.
                isOnline();
            }
        });

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network;
        // isConnectedOrConnecting also counts a link that is still being set up as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            //  if Yes then load Astfta2_fragment and Question_Fragment


            Fragment frg = new Astfta2_Fragment();
            // Each commit only schedules its transaction, and the two run in commit order, frag1
            // first.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Removes what frag1 holds, this panel, so the poll takes its place.
            Fragment old = getFragmentManager().findFragmentById(R.id.frag1);
            if (old != null) ft.remove(old);
            ft.add(R.id.frag1, frg, "v");
            ft.commit();

            Fragment frggs = new Question_Fragment();
            FragmentTransaction fts = getFragmentManager().beginTransaction();
            Fragment olds = getFragmentManager().findFragmentById(R.id.frag2);
            if (olds != null) fts.remove(olds);
            fts.add(R.id.frag2, frggs, "q");
            fts.commit();

            return true;
        }


        // if NO : Remove Question_Fragment And load NoNet_fragment

        try {
            // Removes the Question_Fragment that is added, if any.
            Fragment frggs = getFragmentManager().findFragmentByTag("q");
            // Committed even when no "q" fragment exists, in which case the transaction does
            // nothing.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (frggs != null) ft.remove(frggs);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Fragment frg = new NoNetFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment old = getFragmentManager().findFragmentById(R.id.frag1);
        if (old != null) ft.remove(old);
        // Adds under tag "n" into frag1, in place of this panel.
        ft.add(R.id.frag1, frg, "n");
        ft.commit();

        return false;
    }

    /**
     * Loads the stc.otf asset font on each call and applies it to the view with this id anywhere
     * in the activity; that view must exist and be a TextView.
     */
    private void setTypeface(int id) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "stc.otf");
        TextView tv = (TextView) getActivity().findViewById(id);
        tv.setTypeface(typeface);

    }

}
