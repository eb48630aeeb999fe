/*
 * Loads a region's directory listing from the IM API and keeps a breadcrumb trail of the regions
 * opened so far. On a successful load the region is pushed onto the trail in state, and the
 * response is then posted to directoryData. On error the region is not pushed, so the trail is
 * unchanged. The trail is one Breadcrumb object whose stack is changed in place and re-set as the
 * LiveData value after each change.
 */
package app.directory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syneren.module.im.bean.DirectoryData;
import com.syneren.module.im.bean.Region;
import com.syneren.module.im.bean.request.GetDirectoryDataIMRequest;

import app.im.api.ImApi;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import app.rx.RxHelper;
import app.util.ToastUtil;
import com.blankj.utilcode.util.StringUtils;

import java.util.Stack;

public class DirectoryLoader {
    /**
     * Set with postValue, so the value reaches observers on a later main-thread turn, after the
     * breadcrumb update in onSuccess has already been delivered.
     */
    public MutableLiveData<DirectoryData> directoryData;
    public DirectoryLiveData state;

    public DirectoryLoader() {
        this.state = new DirectoryLiveData();
        this.directoryData = new MutableLiveData();
    }

    /**
     * The request carries the region's id and idType plus the caller's currentIdType; region is
     * captured so it can be pushed only once the response arrives.
     */
    public void loadDirectory(final Region region, String currentIdType) {
        RxHelper.subscribe(ApiClient.create(ImApi.class).getRegionList(new GetDirectoryDataIMRequest(region.id, region.idType, currentIdType)), new ResponseCallback<DirectoryData>() {
            @Override
            public void onSuccess(DirectoryData response, String msg) {
                // pushRegion calls setValue, which notifies observers at once; because this runs
                // before postValue, breadcrumb observers see the new region before the new
                // directory data arrives.
                state.pushRegion(region);
                directoryData.postValue(response);
            }

            @Override
            public void onError(ApiError error) {
                error.printStackTrace();
                // A null message is shown as an empty one.
                ToastUtil.showToast(StringUtils.null2Length0(error.getMessage()));
            }
        });
    }

    public static final class DirectoryLiveData extends LiveData<DirectoryLiveData.Breadcrumb> {

        /**
         * Inner (non-static) so notifyChanged can reach the owning LiveData; modified is false
         * after a push and true after popTo.
         */
        public final class Breadcrumb {
            public boolean modified = false;
            public Stack<Region> regions = new Stack();

            public void push(Region region) {
                regions.push(region);
                modified = false;
                notifyChanged();
            }

            /**
             * Keeps entries 0..depth and drops the rest: for a stack [A, B, C, D] and depth 1, D
             * and C are popped, leaving [A, B]. The check covers depth >= size; a negative depth
             * fails inside Stack.get.
             */
            public void popTo(int depth) {
                if (depth >= regions.size()) {
                    throw new IndexOutOfBoundsException();
                }
                Region region =regions.get(depth);
                // Compares by reference, so if the same Region object also sits higher in the
                // stack, popping stops at that higher entry.
                while (regions.peek() != region){
                    regions.pop();
                }
                modified = true;
                notifyChanged();
            }

            public void notifyChanged() {
                // Loads and taps report on the main thread, so the value is set at once and the
                // next push finds this breadcrumb.
                DirectoryLiveData.this.setValue(this);
            }
        }


        public void pushRegion(Region region) {
            // Before the first push getValue is null and a fresh Breadcrumb is made.
            Breadcrumb breadcrumb = getValue();
            if(breadcrumb==null){
                breadcrumb = new Breadcrumb();
            }
            breadcrumb.push(region);
        }

        /**
         * index is the breadcrumb depth to return to; with no value yet the fresh Breadcrumb is
         * empty, so popTo throws for any index.
         */
        public void navigateTo(int index) {
            Breadcrumb breadcrumb = getValue();
            if(breadcrumb==null){
                breadcrumb = new Breadcrumb();
            }
            breadcrumb.popTo(index);
        }
    }
}
