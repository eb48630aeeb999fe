/*
 * Shows a bottom dialog that lists the deputies passed in under the "Data" argument and lets the
 * user trim that list. onCreate reads the list. onActivityCreated sizes the window, finds the
 * views, builds the adapter over the list and wires the clicks, in that order. Tapping a row
 * removes that deputy and Clear empties the list. OK hands the current list to the listener, if
 * one is set, and dismisses the dialog.
 */
package com.syneren.module.im.fragment.directory;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syneren.module.im.bean.Deputy;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.ResDrawable;
import app.im.api.ResStyle;
import app.ui.decoration.GroupDividerDecoration;
import app.util.DensityUtils;
import app.util.ImageLoader;

import com.tencent.qcloud.tim.uikit.utils.DoubleClickUtils;

import java.util.ArrayList;

public class SelectedDialogFragment extends DialogFragment {
    public TextView tvOk;
    public TextView tvClear;
    public RecyclerView recyclerView;
    /**
     * Starts empty so the dialog works without arguments; onCreate replaces it with the argument
     * list, which is null if the "Data" key is absent.
     */
    public ArrayList<Deputy> selectedDeputies = new ArrayList<>();
    public BaseQuickAdapter<Deputy, BaseViewHolder> adapter;
    public OnSelectedListener listener;

    /**
     * Uses the same "Data" key that onCreate reads back; an ArrayList is Serializable, so it fits
     * putSerializable.
     */
    public static Bundle createArguments(ArrayList<Deputy> data) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Data", data);
        return arguments;
    }

    public static SelectedDialogFragment newInstance(ArrayList<Deputy> data) {
        SelectedDialogFragment dialogFragment = new SelectedDialogFragment();
        dialogFragment.setArguments(SelectedDialogFragment.createArguments(data));
        return dialogFragment;
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        GroupDividerDecoration decoration = new GroupDividerDecoration(getContext());
        decoration.setDrawLast(true);
        recyclerView.addItemDecoration(decoration);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter shows this same list object, so the in-place clear and remove in the click
        // handlers take effect once notifyDataSetChanged runs.
        adapter.setNewData(selectedDeputies);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public final void setupClickListeners() {
        DoubleClickUtils.singleDebouncing(tvClear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDeputies.clear();
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the first entry equal to the tapped item from the shared list, then
                // redraws every row.
                Deputy deputy = (Deputy) adapter.getItem(position);
                selectedDeputies.remove(deputy);
                adapter.notifyDataSetChanged();
            }
        });
        DoubleClickUtils.singleDebouncing(tvOk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the live list, not a copy, so the listener gets exactly what is left
                    // after the removals made here.
                    listener.onSelected(selectedDeputies);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 调整宽高
        Window window = requireDialog().getWindow();
        // Zero decor padding lets the MATCH_PARENT width below reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        int displayHeight = window.getWindowManager().getDefaultDisplay().getHeight();
        // Half the display height in pixels, e.g. a 1920 px display gives a 960 px tall window.
        int height = (int) (displayHeight * 0.5);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        lp.dimAmount = 0.8f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        super.onActivityCreated(savedInstanceState);
        // The view exists by now because onCreateView has run. Views must be bound before the
        // adapter is set up, and the adapter must exist before setupClickListeners attaches its
        // item listener.
        bindViews();
        setupRecyclerView();
        setupClickListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedDeputies = (ArrayList<Deputy>) getArguments().getSerializable("Data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are dropped and the window size set
        // in onActivityCreated decides the size.
        return inflater.inflate(LayoutRes.module_im_dialog_fragment_selected, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), ResStyle.BottomMenu);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public final void bindViews() {
        tvOk = getView().findViewById(IdRes.tv_ok);
        tvClear = getView().findViewById(IdRes.tv_clear);
        recyclerView = getView().findViewById(IdRes.recycler_view);
    }

    public BaseQuickAdapter<Deputy, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<Deputy, BaseViewHolder>(LayoutRes.module_im_item_directory_deputy_select) {
            @Override
            public void convert(BaseViewHolder helper, Deputy item) {
                helper.setText(IdRes.tv_name, item.getDeputyName());
                helper.setText(IdRes.tv_work, item.getWorkPlace());
                String url = item.getCompressHeaderImg();
                // Converts 4 dp to pixels for the blur radius, e.g. 12 px on a density-3 screen.
                int radius = DensityUtils.dpToPx(4.0F);
                ImageView imageView = helper.getView(IdRes.iv_head);
                ImageLoader.loadBlurImage(url, radius, imageView, ResDrawable.default_head, ResDrawable.default_head);
                helper.setChecked(IdRes.check_box, item.isChecked());
            }
        };
    }

    /**
     * Called with the remaining selection when OK is tapped.
     */
    public interface OnSelectedListener {
        void onSelected(ArrayList<Deputy> deputies);
    }
}
