/*
 * Binds program entries, each a map with "title", "description" and "image" keys, to rows of
 * progs_layout, reusing row views through the holder pattern. Titles and descriptions get the
 * stc.otf asset font, and Picasso loads each image from its URL.
 */
package ch.valravo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramsAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> items;
    private Context mContext;

    public ProgramsAdapter(Context c, ArrayList<HashMap<String, String>> d) {
        // Keeps the caller's list itself, not a copy, so later changes to it show once the adapter
        // is notified.
        items = d;
        mContext = c;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {


        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "stc.otf");

        if (convertView == null) {
            vi = inflater.inflate(R.layout.progs_layout, null);

            holder = new ViewHolder();

            holder.pTitle = (TextView) vi.findViewById(R.id.progs_title);
            holder.pImage = (ImageView) vi.findViewById(R.id.img_progs);
            holder.pdes = (TextView) vi.findViewById(R.id.progs_desc);
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();

        }
        HashMap<String, String> temp = items.get(position);
        holder.pTitle.setTypeface(tf);
        holder.pdes.setTypeface(tf);
        holder.pTitle.setText(temp.get("title"));
        Log.e("Testing | URL", temp.get("image"));
        holder.pdes.setText(temp.get("description"));
        // Picasso cancels any earlier request for the same ImageView, so a recycled row does not
        // later receive the previous row's image; a failed load shows the
        // abc_textfield_search_material drawable.
        Picasso.with(mContext).load(temp.get("image")).noPlaceholder().error(R.drawable.abc_textfield_search_material).into(holder.pImage);
        return vi;
    }

    static class ViewHolder {
        TextView pTitle;
        ImageView pImage;
        TextView pdes;
    }
}
