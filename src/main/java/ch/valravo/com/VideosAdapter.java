/*
 * Lists videos from maps with "title" and "code" keys, each row showing a title in the stc.otf
 * font above a WebView that loads a URL rebuilt from the code text. The constructor copies the
 * list and setlistget appends to that copy. Row views are reused through a holder, so each WebView
 * is set up once and then reloaded for every position it shows.
 */
package ch.valravo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideosAdapter extends BaseAdapter {

    /**
     * Counter used only in log text; it grows by one on each log call and is never reset.
     */
    int k = 1;

    private LayoutInflater msLayoutInflater;
    Context context;
    ArrayList<HashMap<String, String>> listget = new ArrayList<>();

    VideosAdapter(Context c, ArrayList<HashMap<String, String>> listget) {
        context = c;
        // Copies the elements, so later changes to the caller's list do not reach the adapter; the
        // maps themselves are shared.
        this.listget.addAll(listget);
        msLayoutInflater = LayoutInflater.from(c);
        Log.e("Testing | Xv", " its" + listget.size());
        Log.e("Testing | Xv", " its" + this.listget.size());

    }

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
    public Object getItem(int position) {

        return listget.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "stc.otf");
        ViewHolder holder;
        View rows = convertView;
        Log.e("Testing | Xv", "its working " + k++);
        if (rows == null) {

            rows = msLayoutInflater.inflate(R.layout.videos_layout, parent, false);
            Log.e("Testing | Xv", "its working " + k++);
            holder = new ViewHolder();
            Log.e("Testing | Xv", "its working " + k++);
            holder.tvTitle = (TextView) rows.findViewById(R.id.vtitle);
            holder.wv = (WebView) rows.findViewById(R.id.vwv);
            // With a WebViewClient set, pages and links load inside this WebView rather than being
            // handed to another app.
            holder.wv.setWebViewClient(new WebViewClient());
            holder.wv.getSettings().setJavaScriptEnabled(true);

            Log.e("Testing | Xv", "its working " + k++);

            rows.setTag(holder);
            Log.e("Testing | Xv", "its working " + k++);

        } else {
            holder = (ViewHolder) rows.getTag();


        }
        HashMap<String, String> temp = listget.get(position);
        Log.e("Testing | Xv", "its working " + k++);
        holder.tvTitle.setTypeface(tf);
        holder.tvTitle.setText(temp.get("title"));
        String finalcode = temp.get("code").replaceAll("https", "").replaceAll("src=", "").replaceAll("http", "").replaceAll(":", "").replaceAll("//", "");
        holder.wv.loadUrl("https:" + finalcode + "?showinfo=0");
        Log.e("Testing | URL", "http://" + finalcode + "?showinfo=0");

        return rows;
    }


    static class ViewHolder {

        TextView tvTitle;
        WebView wv;
    }
}
