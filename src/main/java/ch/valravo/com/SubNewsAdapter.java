/*
 * Shows a list of plain strings, one per subnews_layoutadapter row, in the stc.otf font, reusing
 * row views through a holder. The constructor copies the given list into the adapter's own list,
 * and setlistget appends further items to that copy.
 */
package ch.valravo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SubNewsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    Context context;

    ArrayList listget = new ArrayList();


    SubNewsAdapter(Context c, ArrayList listget) {
        context = c;
        // addAll copies the elements, so later changes to the caller's list do not reach the
        // adapter.
        this.listget.addAll(listget);
        mLayoutInflater = LayoutInflater.from(c);
        Log.e("Testing|XA", "its" + listget.size());
        Log.e("Testing|XA", "its" + this.listget.size());
    }

    public void setlistget(ArrayList listget) {
        // Appends rather than replaces, so passing the same list twice shows each string twice; it
        // does not call notifyDataSetChanged itself.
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
        ViewHolder holder;
        View row = convertView;
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "stc.otf");
        if (row == null) {

            row = mLayoutInflater.inflate(R.layout.subnews_layoutadapter, parent, false);

            holder = new ViewHolder();

            holder.tvTitle = (TextView) row.findViewById(R.id.subnewsview);

            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();


        }
        // The list is raw, so any element that is not a String throws ClassCastException here.
        String temp = (String) listget.get(position);
        holder.tvTitle.setTypeface(tf);
        holder.tvTitle.setText(temp);
        Log.e("Testing | URL", temp);
        return row;
    }


    static class ViewHolder {

        TextView tvTitle;
    }
}
