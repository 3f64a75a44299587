/*
 * Scales and fades each ViewPager page by its distance from the centred page, correcting the
 * pager's position for the left padding.
 */
package pages;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * For a pager with side padding, where the neighbours of the centre page show: the centre page is
 * full size, and the others shrink and fade with their distance from it.
 */
public class PagePaddingTransformer implements ViewPager.PageTransformer {
    private final int paddingLeft;

    public PagePaddingTransformer(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        // Before layout the width is 0; returning leaves the page unchanged and avoids dividing by
        // zero.
        if (width == 0) {
            return;
        }
        // ViewPager measures the position from the pager's left edge, so the centre page, which
        // starts after the padding, arrives as paddingLeft / width instead of 0.
        float distance = Math.min(1f, Math.abs(position - (float) paddingLeft / width));
        // Example: padding 100, width 400, position 0.75 gives distance 0.5, so scale 0.85 and
        // alpha 0.75; from distance 1 on, pages stay at 0.7 and 0.5.
        page.setScaleX(1f - 0.3f * distance);
        page.setScaleY(1f - 0.3f * distance);
        page.setAlpha(1f - 0.5f * distance);
    }
}
