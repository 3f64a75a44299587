/*
 * Fills MainActivity's view fields by looking up each id in a root view, after the base binding
 * has filled its own fields. Each required lookup fails with an exception naming the field if the
 * id is missing, and the typed lookups also fail when the view has another class. The one-argument
 * constructor uses the window's decor view as the root, so the activity's content must already be
 * set.
 */
package rensazo.eggtimer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import rensazo.steaktimer.R;

public class MainActivity_ViewBinding extends BaseSteakTimerActivity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity) {
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        // The base binding runs first, so fields declared higher in the hierarchy are set before
        // these.
        super(mainActivity, view);
        this.target = mainActivity;
        mainActivity.lottieAnimationView = Utils.findRequiredViewAsType(view, R.id.lottiePan, "field 'lottieAnimationView'", ImageView.class);
        // Bound as a plain View, so no type check is made for this id.
        mainActivity.finishEgg = Utils.findRequiredView(view, R.id.egg, "field 'finishEgg'");
        mainActivity.galleryLayout = Utils.findRequiredViewAsType(view, R.id.egg_gallery_layout_view, "field 'galleryLayout'", RelativeLayout.class);
        mainActivity.finishView = Utils.findRequiredViewAsType(view, R.id.finish_view, "field 'finishView'", LinearLayout.class);
        mainActivity.panContainer = Utils.findRequiredViewAsType(view, R.id.pan_container, "field 'panContainer'", FrameLayout.class);
        mainActivity.temperatureContainer = Utils.findRequiredViewAsType(view, R.id.temperature_container, "field 'temperatureContainer'", RelativeLayout.class);
        mainActivity.temperatureC = Utils.findRequiredViewAsType(view, R.id.temperatureC, "field 'temperatureC'", RadioButton.class);
        mainActivity.temperatureF = Utils.findRequiredViewAsType(view, R.id.temperatureF, "field 'temperatureF'", RadioButton.class);
        mainActivity.temperatureValue = Utils.findRequiredViewAsType(view, R.id.temperature_value, "field 'temperatureValue'", TextView.class);
        mainActivity.appTitleFull = Utils.findRequiredViewAsType(view, R.id.app_title_full, "field 'appTitleFull'", ImageView.class);
        mainActivity.appTitleMiddle = Utils.findRequiredViewAsType(view, R.id.app_title_middle, "field 'appTitleMiddle'", ImageView.class);
    }
}
