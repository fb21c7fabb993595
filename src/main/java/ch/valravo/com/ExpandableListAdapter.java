/*
 * Feeds the drawer's ExpandableListView from two structures: a list of header strings, and a map
 * from each header string to its child strings. A group index reaches its children in three steps:
 * index to header text, header text to map entry, then the child index within that entry. Both row
 * kinds are inflated only when no recycled view is offered, and then get their text and the asset
 * font through setText. Ids are plain positions, so hasStableIds reports false.
 */
package ch.valravo.com;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Drawer adapter: one list_group row per header, and under it the list_item rows of that header's
 * children.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> listDataHeader;
    private final HashMap<String, List<String>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header needs a map entry, even if it is an empty list; a missing entry makes get
        // return null and size() throw. Two equal header strings share one child list.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within their own group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its text is set again. A new
        // row is inflated with attachToRoot false because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        setText(convertView, R.id.lblListHeader, (String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        setText(convertView, R.id.lblListItem, (String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void setText(View row, int id, String text) {
        TextView tv = (TextView) row.findViewById(id);
        // A Typeface is built from the asset file on every bind. Both row layouts must contain the
        // given TextView id, or the cast and the setter calls fail.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "stc.otf"));
        tv.setText(text);
    }
}
