/*
 * Shows the main screen and picks its panels by network state. After inflating main_frag into a
 * cleared container, it checks connectivity. When online it puts Astfta2_Fragment in frag1 and
 * Contactus_fragment in frag2; when offline it removes the fragment tagged q and shows
 * NoNetFragment in frag1. A try_again click runs the same check again. The class also holds
 * helpers for icon slide-in animations and a custom asset typeface.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class MainFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views left in the container are cleared before inflating; a null container throws here,
        // and the exception is only logged.
        try {container.removeAllViews();}catch (Exception e) { e.printStackTrace(); }
        return inflater.inflate(R.layout.main_frag, container, false);
    }
   @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isOnline();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Connecting counts as online, so the content panels load before the link is fully up.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            Fragment frg = new Astfta2_Fragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The panel a container already holds is removed first, so repeated calls replace
            // it instead of stacking fragments in the same container.
            Fragment old = getFragmentManager().findFragmentById(R.id.frag1);
            if (old != null) ft.remove(old);
            ft.add(R.id.frag1, frg, "v");
            ft.commit();

            Fragment frg3 = new Contactus_fragment();
            FragmentTransaction ft3 = getFragmentManager().beginTransaction();
            Fragment old3 = getFragmentManager().findFragmentById(R.id.frag2);
            if (old3 != null) ft3.remove(old3);
            ft3.add(R.id.frag2, frg3, "c");
            ft3.commit();

            return true;
        } else {
            // Offline: the fragment tagged q is removed in a transaction of its own, committed
            // even when none is found, and an exception there doesn't stop NoNetFragment being
            // shown.
            try{Fragment frggs = getFragmentManager().findFragmentByTag("q");
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                if (frggs != null) ft.remove(frggs);
                ft.commit();
            }catch (Exception e){ e.printStackTrace(); }

            Fragment frg = new NoNetFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment old = getFragmentManager().findFragmentById(R.id.frag1);
            if (old != null) ft.remove(old);
            ft.add(R.id.frag1, frg, "n");
            ft.commit();
            return  false;
        }
    }

    /**
     * Returning true consumes every event on a view with this listener, so that view's own touch
     * handling, clicks included, doesn't run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //to prevent mving view
        return true;
    }
   /**
    * Plays the slide-in for icon number index, 0 to 5; any other index leaves a null and throws.
    * Starts are staggered, e.g. speed 100 and index 2 start at 300-200 = 100 ms.
    */
   void anim_icons(ImageView icon,long speed, int index){
        long s =  speed*(index+1);
        Animation a = null;

        switch ( index ) {
            case 0:
                // Each case slides the icon from a pixel offset (fromX, toX, fromY, toY) to about
                // its laid-out place, from a different side for each index.
                a = new TranslateAnimation(0, 2, 150, 0);
                break;
            case 1:
                a = new TranslateAnimation(-184, 0,100, 0);
                break;
            case 2:
                a = new TranslateAnimation(-184, 2, -50, 2);
                break;
            case 3:
                a = new TranslateAnimation(0, 2, -180, 2);
                break;
            case 4:
                a = new TranslateAnimation(180, 2, -100, 2);
                break;
            case 5:
                a = new TranslateAnimation(184, 2, 100, 2);
                break;
        }
        a.setDuration(200);
        a.setInterpolator(new DecelerateInterpolator());
        a.setStartOffset(s-200);
       // setFillAfter keeps the icon at its end position after the 200 ms slide instead of
       // snapping back.
       a.setFillAfter(true);
        icon.startAnimation(a);


    }
    /**
     * Loads the stc.otf asset on each call and applies it to the activity's view with id i, which
     * must be a TextView in the current layout.
     */
    private void setTypeface(int i) {        Typeface typef = Typeface.createFromAsset(
            getActivity().getAssets(), "stc.otf");
        TextView tv = (TextView) getActivity().findViewById(i);
        tv.setTypeface(typef);
    }

    @Override
    public void onClick(View v) {
        // A try_again click reruns the check, swapping NoNetFragment for the content panels once a
        // network is available.
        if(v.getId() == R.id.try_again) {
            isOnline();
        }
    }
}
