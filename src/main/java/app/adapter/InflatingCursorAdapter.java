/*
 * A CursorAdapter base that creates row views and drop-down views by inflating a layout resource,
 * and leaves binding cursor data to subclasses. Each constructor stores the same layout for both
 * kinds of view and fetches the LayoutInflater from the given context. As a result, newView and
 * newDropDownView differ only in which stored field they read.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {
    private int dropDownLayoutResource;
    private LayoutInflater inflater;
    private int layoutResource;

    @Deprecated
    public InflatingCursorAdapter(Context context, int layout, Cursor cursor) {
        super(context, cursor);
        this.layoutResource = layout;
        this.dropDownLayoutResource = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // view to the parent.
        return this.inflater.inflate(this.dropDownLayoutResource, viewGroup, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return this.inflater.inflate(this.layoutResource, viewGroup, false);
    }

    @Deprecated
    public InflatingCursorAdapter(Context context, int layout, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.layoutResource = layout;
        this.dropDownLayoutResource = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The only constructor not marked deprecated; the flags are handed to CursorAdapter unchanged.
     */
    public InflatingCursorAdapter(Context context, int layout, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.layoutResource = layout;
        this.dropDownLayoutResource = layout;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
