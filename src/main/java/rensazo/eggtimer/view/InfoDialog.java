/*
 * Shows a paged info dialog whose page count comes from a text array. The first time it opens, a
 * pref is flipped and a fuller array is used. onCreateView binds views, prepares the window and
 * builds a pager with one InfoPageFragment per text entry. While swiping, the description fades
 * out and in, switching text at the midpoint, and a Lottie view slides with certain pages. The
 * last page turns the skip button into a single full-width "let's go" button. The current page is
 * saved on pause and restored on resume. onDestroyView detaches the listener, recycles the array
 * and dismisses the dialog.
 */
package rensazo.eggtimer.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import rensazo.steaktimer.R;

import app.timer.SettingsPrefs;

import app.pager.FadePageTransformer;

import ui.LayoutUtils;

public class InfoDialog extends DialogFragment {
    private boolean animationEnabled;
    @BindView(R.id.animation)
    protected LottieAnimationView animationView;
    @BindView(R.id.buttons_container)
    protected LinearLayout buttonsContainer;
    @BindView(R.id.description)
    protected TextView description;
    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Decided once per onCreateView and read by both the pager adapter and the scroll listener, so
     * pages and animation agree.
     */
    private boolean firstRun;
    @BindView(R.id.next)
    protected Button nextButton;
    private InfoPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    @BindView(R.id.info_view_pager)
    protected ViewPager pager;
    /**
     * Written in onPause, read in onResume, reset to 0 when the view is destroyed so a new view
     * starts at the first page.
     */
    private int savedPage;
    @BindView(R.id.skip)
    protected Button skipButton;
    /**
     * A TypedArray owned by this fragment. It is recycled when replaced and in onDestroyView, and
     * its length drives page count and last-page detection.
     */
    private TypedArray textArray;
    @BindView(R.id.viewPagerIndicator)
    protected ViewPagerIndicator viewPagerIndicator;
    /**
     * Read only after layout, because before that getWidth returns 0. Used as the start offset for
     * sliding the animation in from the right.
     */
    private int viewWidth;

    private void showDialogWindow() {
        this.dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // is left untouched.
        if (this.dialog != null) {
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setCancelable(true);
            this.dialog.setContentView(R.layout.info_dialog);
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            if (this.animationEnabled) {
                this.animationView.setAnimation(R.raw.hot_pan);
            }
            final View rootView = this.dialog.getWindow().getDecorView();
            // Defers reading the width until the decor view has been laid out.
            LayoutUtils.runOnLayout(rootView, () -> captureViewWidth(rootView));
        }
    }

    private void configurePager() {
        // false keeps normal child drawing order while FadePageTransformer animates page changes.
        this.pager.setPageTransformer(false, new FadePageTransformer());
        this.pagerAdapter = new InfoPagerAdapter(getChildFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        this.pageChangeListener = new PageChangeListener();
        this.pager.addOnPageChangeListener(this.pageChangeListener);
        this.pager.setCurrentItem(0);
        this.viewPagerIndicator.setupWithViewPager(this.pager);
    }

    private void captureViewWidth(View v) {
        this.viewWidth = v.getWidth();
    }

    @OnClick(R.id.next)
    void nextButtonClick() {
        // Advances with smooth scroll. The next button is hidden on the last page, so this is not
        // reached there from the UI.
        this.pager.setCurrentItem(this.pager.getCurrentItem() + 1, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog was captured in onCreateView, which runs before this callback, so the enter
        // and exit animation style can be attached here.
        if (this.dialog != null && this.dialog.getWindow() != null) {
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.InfoDialogAnimation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The short array is the default. A missing "first_run" pref reads as true, so the very
        // first opening swaps in the full array, recycling the first one before reassigning. It
        // then stores false so later openings stay short.
        this.textArray = getResources().obtainTypedArray(R.array.info_text_array);
        this.firstRun = false;
        this.animationEnabled = true;
        if (SettingsPrefs.getBooleanOrTrue(getContext(), "first_run")) {
            this.firstRun = true;
            this.textArray.recycle();
            this.textArray = getResources().obtainTypedArray(R.array.info_text_full_array);
            SettingsPrefs.setBoolean(getContext(), "first_run", false);
        }
        View rootView = inflater.inflate(R.layout.info_dialog, container);
        // Binding must come before showDialogWindow and configurePager, since both use the bound
        // views.
        ButterKnife.bind(this, rootView);
        showDialogWindow();
        configurePager();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        this.pagerAdapter = null;
        this.viewPagerIndicator = null;
        // The listener is removed while the pager reference still exists, then both are dropped.
        this.pager.removeOnPageChangeListener(this.pageChangeListener);
        this.pager = null;
        this.pageChangeListener = null;
        this.textArray.recycle();
        this.dialog.dismiss();
        this.dialog = null;
        this.skipButton.setOnClickListener(null);
        this.skipButton = null;
        this.description = null;
        this.savedPage = 0;
        this.buttonsContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal runs first, then any listener set through setOnDismissListener is told.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.savedPage = this.pager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.pager.setCurrentItem(this.savedPage);
    }

    @OnClick(R.id.skip)
    void skipButtonClick() {
        this.dialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Alpha is |(offset - 0.5) * 2|: 1 at offset 0, 0 at 0.5, 1 again at 1, so the text is
            // invisible exactly when the switch below happens.
            description.setAlpha(Math.abs((positionOffset - 0.5f) * 2.0f));
            if (animationEnabled) {
                if (firstRun) {
                    if (position == 0) {
                        // Shown only once page 0 is dragged past 10%, sliding in from the right
                        // edge. Worked number: width 1000 with 300 px scrolled gives translationX
                        // 700.
                        if (positionOffset > 0.1d) {
                            animationView.setTranslationX(viewWidth - positionOffsetPixels);
                            animationView.setVisibility(View.VISIBLE);
                        } else {
                            animationView.setVisibility(View.GONE);
                        }
                    } else if (position == 3) {
                        animationView.setTranslationX(-positionOffsetPixels);
                    }
                } else if (position == 2) {
                    animationView.setTranslationX(-positionOffsetPixels);
                }
            }
            // Past the midpoint the next entry's text is shown. On the last page the offset stays
            // 0, so the index never passes the array's end.
            description.setText(textArray.getText(positionOffset > 0.5f ? position + 1 : position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Last page: skip becomes the only button, so a weight sum of 1 lets it fill the row.
            if (position == textArray.length() - 1) {
                skipButton.setText(R.string.lets_go);
                skipButton.setBackground(getResources().getDrawable(R.drawable.dialog_button_left_right_radius));
                nextButton.setVisibility(View.GONE);
                skipButton.setTextColor(getResources().getColor(R.color.info_dialog_button_letsgo_text_color));
                buttonsContainer.setWeightSum(1.0f);
                return;
            }
            // Any other page restores the two-button row with a weight sum of 2.
            skipButton.setText(R.string.skip);
            nextButton.setVisibility(View.VISIBLE);
            skipButton.setBackground(getResources().getDrawable(R.drawable.dialog_button_left_radius));
            skipButton.setTextColor(getResources().getColor(R.color.info_dialog_button_skip_text_color));
            buttonsContainer.setWeightSum(2.0f);
        }
    }

    private class InfoPagerAdapter extends FragmentPagerAdapter {
        InfoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index and the first-run flag through its arguments.
            return InfoPageFragment.newInstance(position, firstRun);
        }

        @Override
        public int getCount() {
            // One page per text entry, so both arrays must have matching layouts of pages.
            return textArray.length();
        }
    }
}
