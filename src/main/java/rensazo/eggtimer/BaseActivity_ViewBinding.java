package rensazo.eggtimer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import rensazo.eggtimer.view.pager.CustomViewPager;
import rensazo.steaktimer.R;

import views.ViewFinder;

/**
 * Fills the target's view fields from the given root view; each id must exist in the layout with
 * the stated view type.
 */
public class BaseActivity_ViewBinding
        implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target) {
        // Uses the window's decor view, so it only works after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
        // The quoted field name goes to ViewFinder along with the id and the expected class.
        target.nameSelectorBackground = ViewFinder.findViewAsType(source, R.id.name_selector_background, "field 'nameSelectorBackground'", ImageView.class);
        target.vibrationSwitchItem = ViewFinder.findViewAsType(source, R.id.vibration_menu_item, "field 'vibrationSwitchItem'", SwitchCompat.class);
        target.vibrationMenuItemContainer = ViewFinder.findViewAsType(source, R.id.vibration_menu_item_container, "field 'vibrationMenuItemContainer'", FrameLayout.class);
        target.crossPromotionApp = ViewFinder.findViewAsType(source, R.id.cross_promotion_app, "field 'crossPromotionApp'", TextView.class);
        target.feedback = ViewFinder.findViewAsType(source, R.id.feedback, "field 'feedback'", TextView.class);
        target.drawerLayout = ViewFinder.findViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.drawerButton = ViewFinder.findViewAsType(source, R.id.drawer_button, "field 'drawerButton'", ImageView.class);
        target.namePager = ViewFinder.findViewAsType(source, R.id.name_pager, "field 'namePager'", CustomViewPager.class);
        target.pager = ViewFinder.findViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }


}
