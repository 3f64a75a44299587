/*
 * Measures, in pixels, how far a ScrollView, ListView or RecyclerView is scrolled from its top, or
 * how far remains to its bottom. A null view, any other view type, or a list with no attached
 * children gives 0.
 */
package app.pager;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollOffsetHelper {

    /**
     * When first is true the result is the distance already scrolled from the top; when it is
     * false, the distance left to the bottom.
     */
    public int getScrollOffset(View scrollableView, boolean first) {

        int offset = 0;

        if (scrollableView == null) {
            return 0;
        } else if (scrollableView instanceof ScrollView) {
            if (first) {
                offset = scrollableView.getScrollY();
            } else {
                ScrollView scrollView = (ScrollView) scrollableView;
                // Example: child bottom 2000, view height 800 and scrollY 500 leave 2000 - 1300 =
                // 700.
                offset = scrollView.getChildAt(0).getBottom()
                        - (scrollView.getHeight() + scrollView.getScrollY());
            }
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;

            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                if (first) {
                    View firstChild = listView.getChildAt(0);
                    // Estimates the hidden height by assuming every row is as tall as the first
                    // visible one. Example: first visible position 3, row height 100 and row top
                    // -40 give 300 + 40 = 340.
                    offset = listView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
                } else {
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    // Multiplies the number of rows after the last visible one by that row's
                    // height, then adds the row's bottom minus the list's bottom. Example: 20
                    // items with last visible position 9 and height 100 give 10 * 100 plus that
                    // difference.
                    offset = (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * lastChild.getHeight()
                            + lastChild.getBottom() - listView.getBottom();
                }
            }

        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                if (first) {
                    View childView = recyclerView.getChildAt(0);
                    // Same estimate as the ListView case, but using the decorated height and top,
                    // so item decorations count toward the row size.
                    offset = recyclerView.getChildLayoutPosition(childView) * manager.getDecoratedMeasuredHeight(childView) - manager.getDecoratedTop(childView);
                }
                else {
                    View childView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    offset = (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(childView) - 1) * manager.getDecoratedMeasuredHeight(childView)
                            + manager.getDecoratedBottom(childView)  - recyclerView.getBottom();
                }
            }
        }

        return offset;
    }

}
