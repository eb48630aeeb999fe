package com.syneren.module.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;
import com.syneren.peopledeputies.hangzhou.R;

/**
 * The chat with one person (type 1) or one group (type 2); shows the partner's name.
 */
public class ChatActivity extends AppCompatActivity {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_TYPE = "type";

    /**
     * A null context starts the chat from the application; outside an activity it opens in a new task.
     */
    public static void start(@Nullable Context context, @Nullable String id, @Nullable String name, int type) {
        Context from = context != null ? context : Utils.getApp();
        Intent intent = new Intent(from, ChatActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_TYPE, type);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_im_activity_chat);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        TextView title = findViewById(R.id.tv_tool_title);
        // Without a name the partner's id is shown.
        title.setText(name != null ? name : getIntent().getStringExtra(EXTRA_ID));
    }
}
