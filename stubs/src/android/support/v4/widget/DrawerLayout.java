// Stand-in for the support library's DrawerLayout (the library is not served here): the first
// child is the content; a child with a horizontal layout_gravity is a drawer, invisible (but laid
// out) until openDrawer is called with its edge, and invisible again after closeDrawers.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeDrawers();
    }

    /**
     * With no drawer at that edge nothing happens here, while the support library throws.
     */
    public void openDrawer(int gravity) {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (edge(child) == edge(gravity)) {
                child.setVisibility(VISIBLE);
                child.bringToFront();
            }
        }
    }

    public void closeDrawers() {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (edge(child) != 0) {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    private int edge(View child) {
        return edge(((LayoutParams) child.getLayoutParams()).gravity);
    }

    private int edge(int gravity) {
        if (gravity == -1) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
