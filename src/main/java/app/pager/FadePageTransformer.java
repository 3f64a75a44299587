package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {

        if (position <= -1.0F || position >= 1.0F)
            return; //view is gone prior or after next one

        if (position == 0.0F) {
            page.setAlpha(1.0F);
            return; //view in center, completely visible
        }

        // Example: position -0.3 gives alpha 0.7; out-of-range pages keep their last alpha.
        page.setAlpha(1.0F - Math.abs(position));
    }
}
