/*
 * Opens a web page whose script bridge posts messages to a handler on the main looper. A 1001
 * message carries a JSON list of deputies. Their identifiers are joined with commas and sent to
 * the server with the group id from the launch Intent. On success the same ids are invited in IM
 * and the activity finishes with RESULT_OK. A 1002 message closes the page. The activity reads the
 * url, title, groupId and js extras that launch puts in the Intent.
 */
package com.syneren.module.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.project.net.http.ApiClient;
import com.project.net.http.callback.ResponseCallback;
import com.project.net.http.error.ApiError;
import com.syneren.module.im.bean.Deputy;
import com.syneren.module.im.bean.request.AddImMeberRequest;
import com.syneren.module.im.common.activity.BaseWebViewActivity;
import com.syneren.module.im.fragment.directory.DirectoryIMFragment;

import app.im.api.ImApi;
import app.rx.RxHelper;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's deputy picker page, for adding members to a group. The page answers through the
 * "Android" bridge: SaveSelectedDeputy with the picked deputies as a JSON list (1001), which are
 * added to the group, or FinishActivity (1002), which leaves with nothing added.
 */
public class AddDeputyActivity extends BaseWebViewActivity {

    public static void launch(Activity activity, String url, String title, String groupId, String js, int requestCode) {
        Intent intent = new Intent(activity, AddDeputyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("groupId", groupId);
        intent.putExtra("js", js);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Handler getJsHandler() {
        // A new handler is returned on each call; it runs on the main looper, so bridge messages
        // are handled on the UI thread, where finish and the network subscription start.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    addMembers((String) msg.obj);
                } else if (msg.what == 1002) {
                    finish();
                }
            }
        };
    }

    public void addMembers(String deputiesJson) {
        // Only each deputy's identifier is kept; with an empty list the request carries an empty
        // user-id string.
        List<Deputy> deputies = GsonUtils.fromJson(deputiesJson, new TypeToken<List<Deputy>>() {
        }.getType());
        List<String> userIds = new ArrayList<>();
        for (Deputy deputy : deputies) {
            userIds.add(deputy.getIdentifier());
        }
        String groupId = getIntent().getStringExtra("groupId");
        // For example, identifiers a1 and b2 become the single string "a1,b2" in the request, next
        // to the group id.
        RxHelper.subscribe(ApiClient.create(ImApi.class).addImMember(new AddImMeberRequest(String.join(",", userIds), groupId)),
                new ResponseCallback<Void>() {
                    @Override
                    public void onSuccess(Void data, String msg) {
                        // The IM invite runs only after the server accepted the members; on error
                        // a toast shows the message and the page stays open for another try.
                        DirectoryIMFragment.inviteInIm(groupId, userIds);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ApiError error) {
                        ToastUtil.showToast(error.getMessage());
                    }
                });
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void setupViews() {
    }

    @Override
    public String getJsCallScript() {
        return getIntent().getStringExtra("js");
    }
}
