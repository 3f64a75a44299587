/*
 * Checks that ScrollOffsetHelper.getScrollOffset measures the same way for a ScrollView, a
 * ListView and a RecyclerView. With true it gives the distance already scrolled, and with false
 * the distance still left to scroll. Each view reaches the same scrolled state through its own
 * API. Null, a view that does not scroll and an empty list all give 0.
 */
package app.pager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 20 rows of 100 px in a 450 px tall view scrolled by 340 px: 340 px above, 1210 px below.
@RunWith(RobolectricTestRunner.class)
public class ScrollOffsetHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ScrollOffsetHelper helper = new ScrollOffsetHelper();

    /**
     * Measures and places the view at exactly 100 by 450 px without a window, so its children are
     * laid out and its scroll range is known.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 450);
    }

    private View row() {
        View row = new View(context);
        // The minimum height, together with the layout params the callers set, makes each row 100
        // px tall.
        row.setMinimumHeight(100);
        return row;
    }

    @Test
    public void scrollViewOffsets() {
        ScrollView scrollView = new ScrollView(context);
        View content = new View(context);
        // One 2000 px child stands in for the 20 rows: 2000 - 450 - 340 leaves 1210 below.
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        layOut(scrollView);
        scrollView.scrollTo(0, 340);
        assertEquals(340, helper.getScrollOffset(scrollView, true));
        assertEquals(1210, helper.getScrollOffset(scrollView, false));
    }

    @Test
    public void listViewOffsets() {
        ListView listView = new ListView(context);
        // Without dividers the rows sit back to back, so row n starts at n × 100 px.
        listView.setDividerHeight(0);
        // The items are 20 nulls; only the count matters, since getView never reads them.
        listView.setAdapter(new ArrayAdapter<String>(context, 0, new String[20]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = row();
                row.setLayoutParams(new AbsListView.LayoutParams(100, 100));
                return row;
            }
        });
        layOut(listView);
        // Row 3 starts 40 px above the top, so 3 × 100 + 40 = 340 px lie above.
        listView.setSelectionFromTop(3, -40);
        // A second layout pass applies the selection, which the list only records until it lays
        // out again.
        layOut(listView);
        assertEquals(340, helper.getScrollOffset(listView, true));
        assertEquals(1210, helper.getScrollOffset(listView, false));
    }

    @Test
    public void recyclerViewOffsets() {
        RecyclerView recyclerView = new RecyclerView(context);
        // A vertical LinearLayoutManager stacks the rows, so offsets are plain pixel distances
        // down the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = row();
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
                return new RecyclerView.ViewHolder(row) { };
            }

            // Rows carry no data; only their size matters here.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        layOut(recyclerView);
        // Moves the content up 340 px, laying out the rows that come into view.
        recyclerView.scrollBy(0, 340);
        assertEquals(340, helper.getScrollOffset(recyclerView, true));
        assertEquals(1210, helper.getScrollOffset(recyclerView, false));
    }

    @Test
    public void otherViewsAndEmptyListsGiveZero() {
        // Null gives 0 rather than an exception.
        assertEquals(0, helper.getScrollOffset(null, true));
        // A FrameLayout is none of the handled scrolling views.
        assertEquals(0, helper.getScrollOffset(new FrameLayout(context), false));
        ListView empty = new ListView(context);
        // Laid out but without an adapter, so there is no row to measure from.
        layOut(empty);
        assertEquals(0, helper.getScrollOffset(empty, false));
    }
}
