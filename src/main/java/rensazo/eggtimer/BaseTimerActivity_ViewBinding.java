package rensazo.eggtimer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import rensazo.steaktimer.R;

public class BaseTimerActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BaseTimerActivity target;

    /**
     * With no root given, views are looked up from the window's decor view.
     */
    public BaseTimerActivity_ViewBinding(BaseTimerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BaseTimerActivity_ViewBinding(BaseTimerActivity target, View view) {
        // The parent binding runs first and binds its own fields on the same target.
        super(target, view);
        this.target = target;
        // Each lookup throws if the id is missing or has another type. The string names the field
        // in that error.
        target.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
        target.infoButton = Utils.findRequiredViewAsType(view, R.id.info_button, "field 'infoButton'", ImageView.class);
        target.startTimer = Utils.findRequiredViewAsType(view, R.id.start_timer, "field 'startTimer'", Button.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.chilledYes = Utils.findRequiredViewAsType(view, R.id.yes, "field 'chilledYes'", RadioButton.class);
        target.chilledNo = Utils.findRequiredViewAsType(view, R.id.no, "field 'chilledNo'", RadioButton.class);
        target.swipeToCustomize = Utils.findRequiredViewAsType(view, R.id.swipe_to_customize, "field 'swipeToCustomize'", TextView.class);
        target.okButton = Utils.findRequiredViewAsType(view, R.id.ok, "field 'okButton'", Button.class);
        target.slidingLayout = Utils.findRequiredViewAsType(view, R.id.sliding_layout, "field 'slidingLayout'", SlidingUpPanelLayout.class);
    }
}
