/*
 * Main screen activity. onCreate loads the time array into the static times, keeps the screen on,
 * inflates the layout, binds views with ButterKnife, then wires the drawer items and the name
 * pager. The pager shows one TimeFragment per entry in times. Its padding, page transformer and
 * starting page are applied once, from a layout listener that waits until the pager has a width.
 * The vibration switch is stored under "vibration_on" and turns VibrationHelper on or off. The
 * feedback and promotion items send email, launch the promoted app or open its store page.
 */
package rensazo.eggtimer;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.timer.DrawerWidthHelper;
import app.timer.SettingsPrefs;
import app.timer.VibrationHelper;

import pages.PagePaddingTransformer;
import pages.TimeFragment;

import rensazo.eggtimer.view.pager.CustomViewPager;
import rensazo.steaktimer.R;

import crosspromo.PromotedApp;
import promotion.PromotionInfo;

import apps.PackageHelper;
import apps.ShareHelper;

@SuppressLint("Registered")
public class BaseActivity
        extends AppCompatActivity {
    /**
     * Page the name pager moves to after its first measured layout; onCreate sets it to 3.
     */
    private int initialPage;
    /**
     * Static so that the static NamePagerAdapter can read its length; onCreate fills it before
     * setupNamePager creates the adapter.
     */
    public static int[] times;
    @BindView(R.id.cross_promotion_app)
    protected TextView crossPromotionApp;
    @BindView(R.id.drawer_button)
    protected ImageView drawerButton;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.feedback)
    protected TextView feedback;
    @BindView(R.id.name_pager)
    protected CustomViewPager namePager;
    @BindView(R.id.name_selector_background)
    protected ImageView nameSelectorBackground;
    @BindView(R.id.pager)
    protected ViewPager pager;
    @BindView(R.id.vibration_menu_item_container)
    protected FrameLayout vibrationMenuItemContainer;
    @BindView(R.id.vibration_menu_item)
    protected SwitchCompat vibrationSwitchItem;

    /**
     * Saves the switch state first, then resumes vibration with a confirming buzz or disables it.
     */
    private void updateVibration() {
        boolean checked = vibrationSwitchItem.isChecked();
        SettingsPrefs.setBoolean(TimerApplication.getInstance(), "vibration_on", checked);
        if (checked) {
            VibrationHelper.getInstance().resumeVibration();
            VibrationHelper.vibrateIfEnabled();
            return;
        }
        VibrationHelper.getInstance().disable();
    }

    private void bindClickListeners() {
        drawerButton.setOnClickListener(this::onDrawerButtonClick);

        vibrationSwitchItem.setOnClickListener(this::onVibrationSwitchClick);

        vibrationMenuItemContainer.setOnClickListener(this::onVibrationItemClick);

        // Restores the switch from the stored "vibration_on" value before any click can change it.
        vibrationSwitchItem.setChecked(SettingsPrefs.getBooleanOrTrue(TimerApplication.getInstance(), "vibration_on"));

        feedback.setOnClickListener(this::onFeedbackClick);

        crossPromotionApp.setOnClickListener(this::onCrossPromotionClick);
    }

    private void setupNamePager() {
        namePager.setAdapter(new NamePagerAdapter(getSupportFragmentManager()));
        // The width is 0 before the first layout, so the listener returns early until a real width
        // is known.
        namePager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = namePager.getWidth();
                if (w <= 0) {
                    return;
                }

                // Each side gets 34% of the width, so the centered page takes the middle 32% and
                // neighbors show at the edges. Example: w = 1000 gives 340 px padding per side.
                int pagePadding = (int) (w * 0.34);
                nameSelectorBackground.setPadding(pagePadding, 0, pagePadding, 0);
                namePager.setPadding(pagePadding, 0, pagePadding, 0);

                namePager.setOffscreenPageLimit(3);
                namePager.setPageTransformer(true, new PagePaddingTransformer(namePager.getPaddingLeft()));
                namePager.setCurrentItem(initialPage);

                // Removed after the first successful pass so later layouts do not move the pager
                // back to initialPage.
                namePager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        namePager.setOnItemClickListener(this::scrollToName);
    }

    private void onDrawerButtonClick(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
        VibrationHelper.vibrateIfEnabled();
    }

    private void onVibrationSwitchClick(View view) {
        updateVibration();
    }

    private void onVibrationItemClick(View view) {
        vibrationSwitchItem.setChecked(!vibrationSwitchItem.isChecked());
        updateVibration();
    }

    private void onFeedbackClick(View view) {
        VibrationHelper.vibrateIfEnabled();
        ShareHelper.sendEmail(this, getString(R.string.email), getString(R.string.send_feedback), "");
    }

    private void onCrossPromotionClick(View view) {
        VibrationHelper.vibrateIfEnabled();
        String packageName = PromotedApp.EGG_TIMER.packageName;
        String source = PackageHelper.getSource(this);
        PromotionInfo promotionInfo = new PromotionInfo(this, packageName, source, "CrossPromotionDrawer");
        // Launches the promoted app if it is installed; otherwise opens its store page with the
        // promotion details.
        if (PackageHelper.isInstalled(this, packageName)) {
            ShareHelper.launchApp(this, packageName);
            return;
        }
        ShareHelper.openStore(this, promotionInfo);
    }

    private void scrollToName(int index) {
        // Ignores indices outside the adapter's range and scrolls smoothly to valid ones.
        if ((index < 0) || (index >= namePager.getAdapter().getCount())) {
            return;
        }
        namePager.setCurrentItem(index, true);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        namePager.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialPage = 3;
        // Must come before setupNamePager, because the adapter's getCount reads times.
        times = getResources().getIntArray(R.array.time_array);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Binding must precede every later step, since they all use the bound view fields.
        ButterKnife.bind(this);
        DrawerWidthHelper.adjustDrawerWidth(drawerLayout);

        bindClickListeners();
        setupNamePager();

    }

    /**
     * One page per entry in times; each page is a TimeFragment created for its position.
     */
    private static class NamePagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return times.length;
        }

        @Override
        public Fragment getItem(int position) {
            return TimeFragment.newInstance(position);
        }

        private NamePagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
