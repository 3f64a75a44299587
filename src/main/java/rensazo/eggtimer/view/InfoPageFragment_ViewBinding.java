/*
 * Assigns InfoPageFragment's three view fields with optional lookups, so a field is null when the
 * inflated layout lacks that id instead of an exception. The fragment checks these fields for null
 * before use. unbind clears all three, and a second call throws IllegalStateException because the
 * target is cleared first.
 */
package rensazo.eggtimer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import rensazo.steaktimer.R;

public class InfoPageFragment_ViewBinding implements Unbinder {
    private InfoPageFragment target;

    public InfoPageFragment_ViewBinding(InfoPageFragment target, View source) {
        this.target = target;
        target.infoImage = Utils.findOptionalViewAsType(source, R.id.drawable, "field 'infoImage'", ImageView.class);
        target.appName = Utils.findOptionalViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.welcomeTo = Utils.findOptionalViewAsType(source, R.id.welcome_to, "field 'welcomeTo'", TextView.class);
    }

    @Override
    public void unbind() {
        InfoPageFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.infoImage = null;
            target.appName = null;
            target.welcomeTo = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
