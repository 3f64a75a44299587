/*
 * Reads a dialog's four insets from its style attributes, turns them into a Rect, and wraps a
 * drawable so it is drawn inside those insets. Each inset falls back to a dimension resource when
 * the style does not set it. Start and end are mapped to left and right by the current layout
 * direction. The returned Rect is therefore already in the physical left, top, right, bottom order
 * that InsetDrawable expects.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import com.google.android.material.internal.ThemeEnforcement;

import res.Dimens;
import res.Styleables;

public class DialogInsets {
    public static Rect getDialogInsets(
            Context context, int dialogStyle, int dialogDefaultStyle) {
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        null,
                        Styleables.dialogInsets,
                        dialogStyle,
                        dialogDefaultStyle);
        int topInset =
                a.getDimensionPixelSize(
                        Styleables.dialogInsetsTop,
                        context.getResources().getDimensionPixelSize(Dimens.dialogInsetTop));
        int bottomInset =
                a.getDimensionPixelSize(
                        Styleables.dialogInsetsBottom,
                        context.getResources().getDimensionPixelSize(Dimens.dialogInsetBottom));
        int startInset =
                a.getDimensionPixelSize(
                        Styleables.dialogInsetsStart,
                        context.getResources().getDimensionPixelSize(Dimens.dialogInsetStart));
        int endInset =
                a.getDimensionPixelSize(
                        Styleables.dialogInsetsEnd,
                        context.getResources().getDimensionPixelSize(Dimens.dialogInsetEnd));
        // All four attributes are read before the TypedArray is recycled; it must not be touched
        // after this line.
        a.recycle();

        int layoutDirection =
                context.getResources().getConfiguration().getLayoutDirection();

        // Drawable's insetting uses left and right, so flip those for RTL
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            int temp = startInset;
            startInset = endInset;
            endInset = temp;
        }

        // After the swap, the start variable holds the left inset. Example: in RTL with start 24
        // and end 16, the result is left 16 and right 24.
        return new Rect(startInset, topInset, endInset, bottomInset);
    }

    public static InsetDrawable insetDrawable(Drawable drawable, Rect insets) {
        return new InsetDrawable(
                drawable, insets.left, insets.top, insets.right, insets.bottom);
    }
}
