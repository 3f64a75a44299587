/*
 * Paint subclass whose setAlpha stays within 0 to 255 on every API level, with constructors that
 * also take flags and a Porter-Duff transfer mode.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.core.math.MathUtils;

/**
 * Paint that clamps alpha values and ignores text locale changes.
 */
public class CompatPaint extends Paint {
    @Override
    public void setTextLocales(LocaleList locales) {
        // Intentionally ignored
    }

    @Override
    public void setAlpha(int a) {
        // Below API 30 the alpha is written straight into the top byte of the colour, keeping the
        // RGB bits. Example: a = 300 clamps to 255, turning 0x80FF0000 into 0xFFFF0000.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            setColor((MathUtils.clamp(a, 0, 255) << 24) | (0x00FFFFFF & color));
        } else {
            super.setAlpha(MathUtils.clamp(a, 0, 255));
        }
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint() {
    }

    public CompatPaint(PorterDuff.Mode xfermode) {
        setXfermode(new PorterDuffXfermode(xfermode));
    }

    public CompatPaint(int flags, PorterDuff.Mode xfermode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(xfermode));
    }
}
