/*
 * Assigns InfoDialog's view fields from a source view and routes taps on the skip and next buttons
 * to skipButtonClick and nextButtonClick. Required lookups throw when an id is missing or the view
 * has the wrong class, and the description string names the field in that error. unbind clears
 * every field and click listener, and calling it a second time throws IllegalStateException.
 */
package rensazo.eggtimer.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import rensazo.steaktimer.R;

public class InfoDialog_ViewBinding implements Unbinder {
    private InfoDialog target;
    /**
     * The button views are kept here so unbind can still detach their click listeners after the
     * target's fields are cleared.
     */
    private View skipButtonView;
    private View nextButtonView;

    public InfoDialog_ViewBinding(final InfoDialog target, View source) {
        this.target = target;
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation, "field 'animationView'", LottieAnimationView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        // A single lookup serves both the field and the click handler, and castView then checks it
        // is a Button.
        View view = Utils.findRequiredView(source, R.id.skip, "field 'skipButton' and method 'skipButtonClick'");
        target.skipButton = Utils.castView(view, R.id.skip, "field 'skipButton'", Button.class);
        this.skipButtonView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been processed, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.skipButtonClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'nextButtonClick'");
        target.nextButton = Utils.castView(view2, R.id.next, "field 'nextButton'", Button.class);
        this.nextButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.nextButtonClick();
            }
        });
        target.pager = Utils.findRequiredViewAsType(source, R.id.info_view_pager, "field 'pager'", ViewPager.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
        target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewPagerIndicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    }

    @Override
    public void unbind() {
        // The field is cleared before the views, so any second call finds null and throws at the
        // end.
        InfoDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.animationView = null;
            target.description = null;
            target.skipButton = null;
            target.nextButton = null;
            target.pager = null;
            target.buttonsContainer = null;
            target.viewPagerIndicator = null;
            this.skipButtonView.setOnClickListener(null);
            this.skipButtonView = null;
            this.nextButtonView.setOnClickListener(null);
            this.nextButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
