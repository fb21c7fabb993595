package ch.valravo.com;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends ServerTest {

    @Test
    public void startShowsTheIraqListAndTheDrawerGroups() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_main);
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.list_vs);
        waitFor(() -> list.getAdapter().getCount() == 20 && drawer.getExpandableListAdapter() != null);

        assertEquals("العراق", ((TextView) activity.findViewById(R.id.titlename)).getText().toString());
        assertEquals("1001", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("Id"));
        assertEquals(" شاركنا", drawer.getExpandableListAdapter().getGroup(0));
        assertEquals("الأخبار العاجلة", drawer.getExpandableListAdapter().getGroup(1).toString().trim());
        assertEquals(10, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals(true, drawer.isGroupExpanded(2));
    }
}
