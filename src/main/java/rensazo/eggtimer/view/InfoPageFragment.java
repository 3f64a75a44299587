/*
 * Builds one page of the info pager. It reads its index and a first-run flag from arguments, logs
 * a page event, and inflates the welcome layout for first-run page 0 or the normal page layout
 * otherwise. It then loads the page's drawable with Glide. On first run, after layout, appName and
 * welcomeTo get one shared text size fitted to the longer string. The drawable array is obtained
 * in onCreate and recycled in onDestroy, outliving each view.
 */
package rensazo.eggtimer.view;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenrolio.foundation.android.ApplicationDelegateBase;

import rensazo.steaktimer.R;

import app.timer.EventFactory;

import ui.LayoutUtils;
import ui.TextSizer;

public class InfoPageFragment extends Fragment {
    @BindView(R.id.app_name)
    protected TextView appName;
    private boolean firstOpen;
    @BindView(R.id.drawable)
    protected ImageView infoImage;
    private TypedArray imageArray;
    private int pageIndex;
    @BindView(R.id.welcome_to)
    protected TextView welcomeTo;

    private void resizeTextOnLayout(View v) {
        // Both views are optional bindings, so this does nothing on layouts lacking either one.
        if (this.appName != null && this.welcomeTo != null) {
            // Runs after layout, when the view's size is known for measuring.
            LayoutUtils.runOnLayout(v, this::resizeText);
        }
    }

    private String longestText() {
        String appText = this.appName.getText().toString();
        String welcomeText = this.welcomeTo.getText().toString();
        // Compares character counts, not pixel widths, and on a tie picks welcomeText.
        return appText.length() > welcomeText.length() ? appText : welcomeText;
    }

    private void resizeText() {
        // One size fitted to the longer string is applied to both views so they match.
        float textSize = TextSizer.measure(this.appName, longestText(), TextSizer.Mode.FIT);
        this.appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.welcomeTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Values go into arguments, which the fragment framework restores when it recreates the
     * fragment.
     */
    static InfoPageFragment newInstance(int number, boolean firstRun) {
        InfoPageFragment fragment = new InfoPageFragment();
        Bundle args = new Bundle();
        args.putInt("num", number);
        args.putBoolean("firstOpenInfoDialog", firstRun);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to page 1 and firstOpen false when there are no arguments.
        this.pageIndex = 1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.pageIndex = bundle.getInt("num");
        }
        this.firstOpen = bundle != null && bundle.getBoolean("firstOpenInfoDialog");
        // Logged on every onCreate, including recreation.
        ApplicationDelegateBase.getUsageLogger().logEvent(EventFactory.pageInfoEvent(this.pageIndex));
        this.imageArray = getResources().obtainTypedArray(R.array.info_drawable_array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (this.firstOpen && this.pageIndex == 0) {
            view = inflater.inflate(R.layout.info_fragment_first_page, container, false);
        } else {
            view = inflater.inflate(R.layout.info_fragment_page, container, false);
        }
        ButterKnife.bind(this, view);
        if (this.firstOpen) {
            resizeTextOnLayout(view);
        }
        if (this.infoImage != null) {
            // the first-run page set has a leading welcome page without an image
            Glide.with(this).load(this.imageArray.getDrawable(this.firstOpen ? this.pageIndex - 1 : this.pageIndex)).into(this.infoImage);
            // Page 0 hides the image view even after the load above.
            this.infoImage.setVisibility(this.pageIndex != 0 ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        this.imageArray.recycle();
        super.onDestroy();
    }
}
