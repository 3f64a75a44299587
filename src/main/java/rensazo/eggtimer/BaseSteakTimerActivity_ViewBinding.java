/*
 * Extends the BaseTimerActivity binding: the superclass constructor binds the inherited views
 * first, then this one fills the eight steak-specific fields by id with findRequiredViewAsType.
 */
package rensazo.eggtimer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import rensazo.steaktimer.R;

import butterknife.internal.Utils;

public class BaseSteakTimerActivity_ViewBinding
        extends BaseTimerActivity_ViewBinding {
    /**
     * Kept separately from the superclass's own reference, typed as the steak activity.
     */
    private BaseSteakTimerActivity target;

    public BaseSteakTimerActivity_ViewBinding(BaseSteakTimerActivity target) {
        // Uses the window's decor view as the root, matching the superclass's one-argument form.
        this(target, target.getWindow().getDecorView());
    }

    public BaseSteakTimerActivity_ViewBinding(BaseSteakTimerActivity target, View source) {
        // Must run first so every inherited field is bound before the subclass fields.
        super(target, source);
        this.target = target;
        target.flipContainer = Utils.findRequiredViewAsType(source, R.id.flip_container, "field 'flipContainer'", LinearLayout.class);
        target.radioButtonVeryThin = Utils.findRequiredViewAsType(source, R.id.radio_very_thin, "field 'radioButtonVeryThin'", RadioButton.class);
        target.radioButtonThin = Utils.findRequiredViewAsType(source, R.id.radio_thin, "field 'radioButtonThin'", RadioButton.class);
        target.radioButtonMiddle = Utils.findRequiredViewAsType(source, R.id.radio_middle, "field 'radioButtonMiddle'", RadioButton.class);
        target.radioButtonThick = Utils.findRequiredViewAsType(source, R.id.radio_thick, "field 'radioButtonThick'", RadioButton.class);
        target.inch = Utils.findRequiredViewAsType(source, R.id.inch, "field 'inch'", RadioButton.class);
        target.cm = Utils.findRequiredViewAsType(source, R.id.cm, "field 'cm'", RadioButton.class);
        target.radioGroupThickness = Utils.findRequiredViewAsType(source, R.id.radio_group_container, "field 'radioGroupThickness'", RadioGroup.class);

    }

}
