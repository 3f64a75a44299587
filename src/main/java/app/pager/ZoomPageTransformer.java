/*
 * Keeps pages from -1 to 0 at full size and fades and shrinks the page between 0 and 1; pages
 * outside -1 to 1 are hidden.
 */
package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        if (position < -1)
            page.setAlpha(0f);
        else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // Offsetting by -position * width keeps the page in place instead of sliding; at
            // position 0.25 it stays put at 75% alpha and scale.
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
            page.setScaleX(1f - Math.abs(position));
            page.setScaleY(1f - Math.abs(position));
        } else
            page.setAlpha(0f);
    }
}
