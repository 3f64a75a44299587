/*
 * Shows one image from the drawable array resource, picked by the index passed to newInstance and
 * loaded into the image view through Glide. The TypedArray is obtained in onCreate, read in
 * onCreateView and recycled in onDestroy. It is therefore valid only between those callbacks.
 */
package app.pager;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import rensazo.steaktimer.R;

public class PageFragment extends Fragment {

    private TypedArray drawables;
    private int position;

    public static PageFragment newInstance(int page) {

        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();

        args.putInt("num", page);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the index defaults to 1, the second entry of the array.
        position = getArguments() != null ? getArguments().getInt("num") : 1;
        drawables = getResources().obtainTypedArray(R.array.main_drawable_array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_page, container, false);

        ImageView displayImage = view.findViewById(R.id.displayImage);
        Drawable drawable = drawables.getDrawable(position);

        Glide.with(this).load(drawable).into(displayImage);

        return view;
    }

    @Override
    public void onDestroy() {
        drawables.recycle();
        super.onDestroy();
    }
}
