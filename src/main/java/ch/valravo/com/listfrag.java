/*
 * Fragment that clears its container and shows the lfrag layout; it has no other behaviour.
 */
package ch.valravo.com;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class listfrag extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        try{
        // Clears any views already in the container first; a null container throws here, and the
        // exception is only printed.
        container.removeAllViews();
        }catch (Exception e){e.printStackTrace();}



        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.lfrag,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
