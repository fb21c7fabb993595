/*
 * Binds news maps to news_row rows, each showing a title and a Picasso-loaded picture. The adapter
 * holds its own list, filled by the constructor and extended by setlistget. getView looks up each
 * row's views once and keeps them in a ViewHolder tag for reuse when the row is recycled.
 */
package cymebex.ninawah;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.valravo.com.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for news rows. It reads the capitalised keys "Title" and "Image" that MoreNewsParser produces.
 */
public class XenonAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> listget = new ArrayList<HashMap<String, String>>();
    Context context;
    private LayoutInflater mLayoutInflater;


    XenonAdapter(Context c, ArrayList<HashMap<String, String>> listget) {
        this.context = c;

        // addAll copies the map references, so the caller may reuse or clear its own list without
        // changing what is shown.
        this.listget.addAll(listget);

        mLayoutInflater = LayoutInflater.from(c);

        Log.e("Testing|XA", "its" + listget.size());
        Log.e("Testing|XA", "its" + this.listget.size());

    }

    /**
     * Appends the next batch after the current items; the list view shows them only after
     * notifyDataSetChanged, which this method does not call.
     */
    public void setlistget(ArrayList<HashMap<String, String>> l) {

        this.listget.addAll(l);
        Log.e("Testing|XA", "its+" + l.size());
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
        ViewHolder holder;
        View row = convertView;
        if (row == null) {

            row = mLayoutInflater.inflate(R.layout.news_row, parent, false);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) row.findViewById(R.id.head);
            holder.ivImage = (ImageView) row.findViewById(R.id.img_news_view);
            holder.pbar = (ProgressBar) row.findViewById(R.id.progressBar1);


            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }
        // Clears the picture a recycled row still shows from its earlier position, since
        // noPlaceholder leaves the view untouched until the new image arrives.
        holder.ivImage.setImageBitmap(null);


        HashMap<String, String> temp = listget.get(position);


        holder.tvTitle.setText(temp.get("Title"));
        Log.e("Testing | URL", temp.get("Image"));


        // Picasso replaces any pending load on this ImageView and falls back to the search-field
        // drawable when loading fails.
        Picasso.with(context).load(temp.get("Image")).noPlaceholder().error(R.drawable.abc_textfield_search_material).into(holder.ivImage);


        return row;
    }

    static class ViewHolder {

        TextView tvTitle;
        ImageView ivImage;
        ProgressBar pbar;

    }

}
