/*
 * Builds an AlertDialog whose window background is a filled, optionally rounded shape drawn inside
 * the dialog insets. The constructor first builds a themed context from a style wrapper plus an
 * optional overlay theme. It then reads the insets, background colour and corner radius from that
 * context into the insets and background fields. The setter overrides only narrow the return type,
 * so chained calls keep this builder. create() runs the base build, then applies the stored
 * background, wrapped with the insets, to the dialog window and attaches an InsetsTouchListener
 * with the same insets to its decor view.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import attrs.AttrResolver;

import color.ColorResolver;

import res.Attrs;
import res.Styles;

import shape.ShapedBackground;

import theme.ThemeOverlayWrapper;

public class MaterialAlertBuilder extends AlertDialog.Builder {
    private static final int dialogTheme = Attrs.dialogStyle;
    private static final int defaultTheme = Styles.defaultDialog;
    private static final int themeOverlayAttr = Attrs.dialogThemeOverlay;

    /**
     * Starts as the shape built in the constructor. setBackground can replace it with any
     * drawable; create() still insets that drawable but skips the elevation copy.
     */
    private Drawable background;
    private final Rect insets;

    /**
     * The overlay theme is applied on top of the style wrapper, so where both set an attribute the
     * overlay's value is seen. When no overlay resolves, the wrapper alone is returned.
     */
    private static Context createThemedContext(Context context) {
        int themeResId = resolveDialogTheme(context);

        Context style = ThemeOverlayWrapper.wrap(context, null, dialogTheme, defaultTheme);

        if (themeResId == 0) {
            return style;
        } else {
            return new ContextThemeWrapper(style, themeResId);
        }
    }

    /**
     * Returns the resource id stored in the overlay attribute, or 0 when the attribute cannot be
     * resolved; callers treat 0 as no overlay.
     */
    private static int resolveDialogTheme(Context context) {
        TypedValue outValue = AttrResolver.resolve(context, themeOverlayAttr);

        if (outValue == null) {
            return 0;
        }

        return outValue.data;
    }

    /**
     * A non-zero themeId from the caller wins; only 0 falls back to the theme's overlay attribute.
     */
    private static int resolveThemeId(Context context, int themeId) {
        if (themeId == 0) {
            return resolveDialogTheme(context);
        }

        return themeId;
    }

    public MaterialAlertBuilder(Context context) {
        this(context, 0);
    }

    public MaterialAlertBuilder(Context context, int themeId) {
        super(createThemedContext(context), resolveThemeId(context, themeId));

        // Rebinds the parameter to the builder's themed context, so every attribute and resource
        // read below sees the overlay rather than the caller's plain context.
        context = getContext();

        Resources.Theme theme = context.getTheme();
        // Insets are read once here and shared by the background and the touch listener in create().
        insets = DialogInsets.getDialogInsets(context, dialogTheme, defaultTheme);

        int dialogBackgroundColor = ColorResolver.getColor(
                context, Attrs.dialogBackgroundColor, getClass().getCanonicalName());

        ShapedBackground materialShapeDrawable = new ShapedBackground(context, null, dialogTheme, defaultTheme);
        materialShapeDrawable.initFromContext(context);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(dialogBackgroundColor));

        // The platform dialogCornerRadius attribute exists only from API 28, so older versions
        // keep the shape's default corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue dialogCornerRadius = new TypedValue();
            theme.resolveAttribute(
                    android.R.attr.dialogCornerRadius, dialogCornerRadius, true);
            float cornerSize =
                    dialogCornerRadius.getDimension(getContext().getResources().getDisplayMetrics());
            // The radius is applied only when the attribute resolved to a dimension and is
            // non-negative; otherwise the corners stay as initialised from the context.
            if (dialogCornerRadius.type == TypedValue.TYPE_DIMENSION && cornerSize >= 0) {
                materialShapeDrawable.setCornerSize(cornerSize);
            }
        }

        background = materialShapeDrawable;
    }

    public MaterialAlertBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    @Override
    public MaterialAlertBuilder setCustomTitle(View view) {
        return (MaterialAlertBuilder)super.setCustomTitle(view);
    }

    @Override
    public MaterialAlertBuilder setIcon(Drawable icon) {
        return (MaterialAlertBuilder)super.setIcon(icon);
    }

    @Override
    public MaterialAlertBuilder setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setNegativeButton(resId, listener);
    }

    @Override
    public MaterialAlertBuilder setNegativeButton(final CharSequence text, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setNegativeButton(text, listener);
    }

    @Override
    public MaterialAlertBuilder setAdapter(final ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setAdapter(adapter, listener);
    }

    @Override
    public MaterialAlertBuilder setMessage(final CharSequence message) {
        return (MaterialAlertBuilder)super.setMessage(message);
    }

    @Override
    public MaterialAlertBuilder setMultiChoiceItems(final CharSequence[] items, final boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertBuilder)super.setMultiChoiceItems(items, checkedItems, listener);
    }

    /**
     * Named differently from the base setOnDismissListener but forwards to it, returning this
     * builder type so calls can be chained.
     */
    public MaterialAlertBuilder setDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        return (MaterialAlertBuilder)super.setOnDismissListener(onDismissListener);
    }

    @Override
    public MaterialAlertBuilder setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
        return (MaterialAlertBuilder)super.setOnKeyListener(onKeyListener);
    }

    @Override
    public MaterialAlertBuilder setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setPositiveButton(resId, listener);
    }

    @Override
    public MaterialAlertBuilder setPositiveButton(final CharSequence text, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setPositiveButton(text, listener);
    }

    @Override
    public MaterialAlertBuilder setSingleChoiceItems(final ListAdapter adapter, final int checkedItem, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setSingleChoiceItems(adapter, checkedItem, listener);
    }

    @Override
    public MaterialAlertBuilder setSingleChoiceItems(final CharSequence[] items, final int checkedItem, final DialogInterface.OnClickListener listener) {
        return (MaterialAlertBuilder)super.setSingleChoiceItems(items, checkedItem, listener);
    }

    @Override
    public MaterialAlertBuilder setTitle(CharSequence text) {
        return (MaterialAlertBuilder)super.setTitle(text);
    }

    @Override
    public MaterialAlertBuilder setView(View view) {
        return (MaterialAlertBuilder)super.setView(view);
    }

    @Override
    public AlertDialog create() {
        // Background and touch handling act on the built dialog's window, so they follow
        // super.create().
        AlertDialog dialog = super.create();

        Window window = dialog.getWindow();
        final View dialogView = window.getDecorView();

        // Copies the decor view's elevation onto the shape, but only while the background is still
        // the builder's own shape rather than one passed to setBackground.
        if (background instanceof ShapedBackground) {
            float elevation = ViewCompat.getElevation(dialogView);
            ((ShapedBackground) background).setElevation(elevation);
        }

        window.setBackgroundDrawable(DialogInsets.insetDrawable(background, insets));
        dialogView.setOnTouchListener(new InsetsTouchListener(dialog, insets));

        return dialog;
    }
}
