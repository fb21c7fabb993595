/*
 * Binds a list of program maps to progs_layout rows, showing the title, description and image
 * stored under the lowercase keys that the programs task produces. getView inflates a row only
 * when no recycled view is given and keeps its three child views in a ViewHolder tag. It then
 * fills them from the map at that position.
 */
package cymebex.ninawah;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.valravo.com.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramsAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> items;
    private Context mContext;

    public ProgramsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        // The caller's list is kept rather than copied, so items later added to it appear once
        // notifyDataSetChanged is called.
        items = data;
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder
    {
        TextView title;
        ImageView image;
        TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.progs_layout, null);
            viewHolder = new ViewHolder();


            viewHolder.title = (TextView) convertView.findViewById(R.id.progs_title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_progs);
            viewHolder.description = (TextView) convertView.findViewById(R.id.progs_desc);


            convertView.setTag(viewHolder);
        } else {
            // Reading the holder from the tag skips the findViewById lookups for a recycled row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> temp = items.get(position);

        viewHolder.title.setText(temp.get("title"));
        Log.e("Testing | URL", "" + temp.get("image"));
        viewHolder.description.setText(temp.get("description"));


        // Picasso loads the image asynchronously into the reused ImageView and falls back to the
        // abc_textfield_search_material drawable when the load fails.
        Picasso.with(mContext).load(temp.get("image")).noPlaceholder().error(R.drawable.abc_textfield_search_material).into(viewHolder.image);



        return convertView;

    }


}
