/*
 * Fills every BaseActivity view field from the view tree by id with findRequiredViewAsType, which
 * fails if a view is absent or of the wrong type. The one-argument constructor uses the window's
 * decor view as the root for the search. unbind clears the same nine fields and may run only once.
 */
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

import butterknife.internal.Utils;

public class BaseActivity_ViewBinding
        implements Unbinder {
    /**
     * Null after unbind; that null marks the bindings as cleared.
     */
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target) {
        // The decor view is the root of the activity's whole window, so every id in the content
        // layout can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
        target.nameSelectorBackground = Utils.findRequiredViewAsType(source, R.id.name_selector_background, "field 'nameSelectorBackground'", ImageView.class);
        target.vibrationSwitchItem = Utils.findRequiredViewAsType(source, R.id.vibration_menu_item, "field 'vibrationSwitchItem'", SwitchCompat.class);
        target.vibrationMenuItemContainer = Utils.findRequiredViewAsType(source, R.id.vibration_menu_item_container, "field 'vibrationMenuItemContainer'", FrameLayout.class);
        target.crossPromotionApp = Utils.findRequiredViewAsType(source, R.id.cross_promotion_app, "field 'crossPromotionApp'", TextView.class);
        target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", TextView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.drawerButton = Utils.findRequiredViewAsType(source, R.id.drawer_button, "field 'drawerButton'", ImageView.class);
        target.namePager = Utils.findRequiredViewAsType(source, R.id.name_pager, "field 'namePager'", CustomViewPager.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a second unbind sees null and throws.
        this.target = null;
        target.nameSelectorBackground = null;
        target.vibrationSwitchItem = null;
        target.vibrationMenuItemContainer = null;
        target.crossPromotionApp = null;
        target.feedback = null;
        target.drawerLayout = null;
        target.drawerButton = null;
        target.namePager = null;
        target.pager = null;
    }
}
