/*
 * Checks with Robolectric that an InflatingCursorAdapter inflates both list rows and drop-down
 * rows from its layout. It also checks that bindView fills the row from the requested cursor
 * position.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InflatingCursorAdapterTest {
    @Test
    public void rowsAndDropDownRowsAreInflatedFromTheLayout() {
        Context context = RuntimeEnvironment.getApplication();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        cursor.addRow(new Object[]{1, "Rare"});
        cursor.addRow(new Object[]{2, "Medium"});
        // simple_list_item_1 is a single TextView with id text1, so the row's id shows which
        // layout was inflated.
        InflatingCursorAdapter adapter = new InflatingCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ((TextView) view).setText(cursor.getString(1));
            }
        };
        FrameLayout parent = new FrameLayout(context);

        // Position 1 is the second row, "Medium", so the text shows the cursor was moved there
        // before bindView.
        View row = adapter.getView(1, null, parent);
        assertEquals(android.R.id.text1, row.getId());
        assertEquals("Medium", ((TextView) row).getText().toString());
        // Only the id is checked for the drop-down row; its text is not.
        assertEquals(android.R.id.text1, adapter.getDropDownView(0, null, parent).getId());
    }
}
