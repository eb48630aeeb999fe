package com.syneren.module.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.syneren.peopledeputies.hangzhou.R;

/**
 * The IM tab of the main screen: toolbar with the title, a search box and two tabs.
 */
public class IMFragment extends Fragment {
    private static final String ARG_TITLE = "title";

    Toolbar toolbar;
    EditText et_search;
    TextView tv_tap_1;
    TextView tv_tap_2;
    View view_line_button_1;
    View view_line_button_2;

    public static IMFragment newInstance(String title) {
        IMFragment fragment = new IMFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_im_fragment_im, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        et_search = view.findViewById(R.id.et_search);
        tv_tap_1 = view.findViewById(R.id.tv_tap_1);
        tv_tap_2 = view.findViewById(R.id.tv_tap_2);
        view_line_button_1 = view.findViewById(R.id.view_line_button_1);
        view_line_button_2 = view.findViewById(R.id.view_line_button_2);
        toolbar.setTitle(getArguments() != null ? getArguments().getString(ARG_TITLE) : null);
        return view;
    }
}
