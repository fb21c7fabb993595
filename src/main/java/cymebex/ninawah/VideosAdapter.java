/*
 * Shows video rows, each a title plus a WebView playing an embed URL rebuilt from the item's code
 * value, using the lowercase-keyed maps from Videos and videos_more. The adapter keeps its own
 * list, filled by the constructor and grown by setlistget. getView recycles rows through a
 * ViewHolder tag.
 */
package cymebex.ninawah;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.valravo.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideosAdapter extends BaseAdapter {

    /**
     * Counter used only to number the debug log lines in getView.
     */
    int k = 1;
    Context context;
    ArrayList<HashMap<String, String>> listget = new ArrayList<HashMap<String, String>>();
    private LayoutInflater msLayoutInflater;

    VideosAdapter(Context c, ArrayList<HashMap<String, String>> listget) {
        this.context = c;
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not affect it.
        this.listget.addAll(listget);
        msLayoutInflater = LayoutInflater.from(c);
        Log.e("Testing | Xv", " its" + listget.size());
        Log.e("Testing | Xv", " its" + this.listget.size());
    }

    /**
     * Appends rather than replaces, so each loaded page extends the list; it does not call
     * notifyDataSetChanged itself.
     */
    public void setlistget(ArrayList<HashMap<String, String>> listget) {
        this.listget.addAll(listget);
        Log.e("Testing|XA", "its+" + listget.size());
        Log.e("Testing|XA", "its+" + this.listget.size());
    }

    @Override
    public int getCount() {
        return listget.size();
    }

    @Override
    public Object getItem(int i) {
        return listget.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rows = view;
        Log.e("Testing | Xv", "its working " + k++);

        VideosAdapter.ViewHolder holder;
        if (rows == null) {
            rows = msLayoutInflater.inflate(R.layout.videos_layout, viewGroup, false);
            Log.e("Testing | Xv", "its working " + k++);

            holder = new VideosAdapter.ViewHolder();
            Log.e("Testing | Xv", "its working " + k++);

            holder.tvTitle = (TextView) rows.findViewById(R.id.vtitle);

            holder.wv = (WebView) rows.findViewById(R.id.vwv);
            // Set once per inflated row: the plain WebViewClient keeps page navigation inside the
            // row's WebView instead of handing it to a browser, and JavaScript lets the embedded
            // player run.
            holder.wv.setWebViewClient(new WebViewClient());
            holder.wv.getSettings().setJavaScriptEnabled(true);
            Log.e("Testing | Xv", "its working " + k++);

            rows.setTag(holder);
            Log.e("Testing | Xv", "its working " + k++);
        } else {
            holder = (VideosAdapter.ViewHolder) rows.getTag();
        }


        HashMap<String, String> temp = listget.get(i);
        Log.e("Testing | Xv", "its working " + k++);
        holder.tvTitle.setText(temp.get("title"));
        // Strip scheme, "src=", colons and slashes from the embed code before rebuilding the URL
        String finalcode = temp.get("code").replaceAll("https", "").replaceAll("src=", "").replaceAll("http", "").replaceAll(":", "").replaceAll("//", "");

        holder.wv.loadUrl("https:" + finalcode + "?showinfo=0");
        Log.e("Testing | URL", "http://" + finalcode + "?showinfo=0");

        return rows;
    }

    static class ViewHolder

    {
        TextView tvTitle;
        WebView wv;
    }


}
