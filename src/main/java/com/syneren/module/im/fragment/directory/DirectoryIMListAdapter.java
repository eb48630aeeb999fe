/*
 * Renders the mixed directory list with one layout per item type. Type 0 regions show their name,
 * and type 1 deputies show name, workplace, a head image and a checkbox set from their checked
 * flag. Type 10 is a plain divider line. DirectoryIMFragment fills it with regions, then one
 * DividerEntity, then deputies.
 */
package com.syneren.module.im.fragment.directory;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.Region;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.ResDrawable;
import app.util.DensityUtils;
import app.util.ImageLoader;

import java.util.ArrayList;

public class DirectoryIMListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public DirectoryIMListAdapter() {
        // Starts empty; the items arrive later through setNewData.
        super(new ArrayList<>());
        addItemType(0, LayoutRes.module_im_item_directory_region);
        // Uses the same row layout as the deputy list fragment, so both screens bind the same view
        // ids.
        addItemType(1, LayoutRes.module_im_item_directory_deputy_select);
        addItemType(10, LayoutRes.module_im_item_directory_line);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 0:
                Region region = (Region) item;
                helper.setText(IdRes.name, region.name);
                break;
            // The divider layout has nothing to bind.
            case 10:
                break;
            case 1:
                Deputy deputy = (Deputy) item;
                helper.setText(IdRes.tv_name, deputy.getDeputyName());
                helper.setText(IdRes.tv_work, deputy.getWorkPlace());

                // The radius is 4 dp converted to pixels, and default_head is passed for both
                // drawable arguments.
                ImageLoader.loadBlurImage(deputy.getCompressHeaderImg(),
                        DensityUtils.dpToPx(4.0F),
                        helper.getView(IdRes.iv_head),
                        ResDrawable.default_head,
                        ResDrawable.default_head);

                helper.setChecked(IdRes.check_box, deputy.isChecked());
                break;
        }
    }


    /**
     * A marker item of type 10 that carries no data.
     */
    public static final class DividerEntity implements MultiItemEntity {
        @Override
        public int getItemType() {
            return 10;
        }
    }
}
