/*
 * Shows one entry of the name_array string array as a page. The entry's index is kept in the
 * fragment arguments, so a recreated fragment shows the same entry.
 */
package pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import rensazo.steaktimer.R;

/**
 * One page of the name pager: the name of one doneness from name_array.
 */
public class TimeFragment extends Fragment {
    public static TimeFragment newInstance(int position) {
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        // Arguments are restored when the system recreates the fragment, unlike a field;
        // requireArguments throws for a fragment built without newInstance.
        args.putInt("num", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_time, container, false);
        // The index must lie within name_array, else ArrayIndexOutOfBoundsException.
        view.setText(getResources().getStringArray(R.array.name_array)[requireArguments().getInt("num")]);
        return view;
    }
}
