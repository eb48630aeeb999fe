/*
 * Lets the user edit one block of text and returns it on submit, both as a ResultText extra with
 * RESULT_OK and as a String posted on the app EventBus. Callers fill a Builder and call start;
 * putParams writes the Builder fields under the same extra keys that initData reads back. A
 * positive length turns on a length filter, a live word counter and a watcher that trims overflow.
 * When linefeed is false, a newline typed at the end is removed and the keyboard is hidden.
 */
package com.syneren.module.im.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

import app.im.api.IdRes;
import app.im.api.LayoutRes;
import app.im.api.ResMenu;
import app.im.api.StringRes;
import app.ui.base.ToolbarActivity;
import app.bus.EventBus;
import app.util.ToastUtil;


public class EditContentActivity extends ToolbarActivity {

    /**
     * A value of -1 or any other non-positive number means no length limit and hides the counter.
     */
    public int maxLength;

    public EditText editText;

    public TextView wordCountView;

    public String content;

    /**
     * When false, submitting text that is blank after trimming is refused.
     */
    public boolean canEmpty;

    /**
     * When false, a newline typed at the end of the text is deleted instead of kept.
     */
    public boolean linefeed;

    @Override
    public void onRetry() {
    }

    @Override
    public int getStateTargetId() {
        return LayoutRes.activity_edit_content;
    }

    @Override
    public void initContent() {
        // The content is shown at once because nothing is loaded asynchronously; a missing or
        // empty Title extra falls back to the default title.
        stateLayout.showContent();
        wordCountView = findViewById(IdRes.tv_num);
        editText = findViewById(IdRes.et_content);
        String title = getIntent().getStringExtra("Title");//标题
        if (TextUtils.isEmpty(title)) {
            setToolbarTitle("编辑");
        } else {
            setToolbarTitle(title);
        }
        initData();
    }

    public void initData() {
        // These defaults (-1, false, true) match the Builder defaults, so an intent built without
        // putParams behaves like a default Builder.
        maxLength = getIntent().getIntExtra("Length", -1);//默认-1 长度不设限制
        content = getIntent().getStringExtra("Content");
        canEmpty = getIntent().getBooleanExtra("IsCanEmpty", false);
        linefeed = getIntent().getBooleanExtra("Linefeed", true);
        if (maxLength > 0) {
            wordCountView.setText(String.format(getString(StringRes.common_word_num), 0, maxLength));
            wordCountView.setVisibility(View.VISIBLE);
            // The length filter caps input at maxLength characters, and the watcher below keeps
            // the counter in step.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            editText.addTextChangedListener(new TextWatcher() {
                private CharSequence lastText;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Records the full text after each change so afterTextChanged can compare its
                    // length with maxLength.
                    lastText = charSequence;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // When linefeed is false, a trailing newline is deleted and the keyboard
                    // hidden; the deletion fires this watcher again, and that second pass updates
                    // the counter for the shortened text.
                    if (linefeed == false && editable.length() > 0 && editable.charAt(editable.length()-1) == '\n'){
                        editable.delete(editable.length() -1, editable.length());
                        KeyboardUtils.hideSoftInput(getEditText(EditContentActivity.this));
                        return;
                    }
                    int length = editable.length();
                    // Fills the counter format with the current length and the limit; for example
                    // 3 characters typed against a limit of 20 gives the values 3 and 20.
                    wordCountView.setText(String.format(getString(StringRes.common_word_num), length, maxLength));
                    selectionStart = editText.getSelectionStart();
                    selectionEnd = editText.getSelectionEnd();
                    // When the recorded text is longer than maxLength, a toast is shown, the
                    // character before the cursor is removed, the text is reset and the cursor is
                    // moved back to the old selection end.
                    if (lastText.length() > maxLength) {
                        ToastUtil.showToast(String.format(getString(StringRes.common_max_length), maxLength));
                        editable.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        editText.setText(editable);
                        editText.setSelection(tempSelection);
                    }
                }
            });
        } else {
            wordCountView.setVisibility(View.GONE);
            // Without a limit, only the trailing-newline rule is enforced and no counter is kept.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (linefeed == false && editable.length() > 0 && editable.charAt(editable.length()-1) == '\n'){
                        editable.delete(editable.length() -1, editable.length());
                        KeyboardUtils.hideSoftInput(getEditText(EditContentActivity.this));
                    }
                }
            });
        }
        // Prefilling runs after the watcher is attached, so the counter and the newline rule apply
        // to the initial content, and the cursor is placed at its end.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResMenu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item acts. Valid text is posted on the EventBus and returned as the
        // ResultText extra with RESULT_OK, then the activity finishes; invalid text keeps the
        // screen open.
        if (item.getItemId() == IdRes.action_submit) {
            KeyboardUtils.hideSoftInput(this);
            if (validateInput()) {
                String result = editText.getText().toString();
                EventBus.getInstance().post(result);
                Intent data = new Intent();
                data.putExtra("ResultText", result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean validateInput() {
        // Trimming means whitespace alone counts as empty, so "   " is refused unless canEmpty is
        // true.
        String text = editText.getText().toString().trim();
        if (!(!canEmpty && TextUtils.isEmpty(text))) {
            return true;
        }
        ToastUtil.showToast("请输入内容");
        return false;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    /**
     * The result is delivered to the given activity under requestCode; context is used only to
     * build the intent.
     */
    public static void start(Context context, Activity activity, Builder builder, int requestCode) {
        Intent intent = new Intent(context, EditContentActivity.class);
        putParams(intent, builder);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The keys written here must match the ones initData reads.
     */
    public static void putParams(Intent intent, Builder builder) {
        intent.putExtra("Title", builder.title);
        intent.putExtra("Length", builder.length);
        intent.putExtra("Content", builder.content);
        intent.putExtra("IsCanEmpty", builder.canEmpty);
        intent.putExtra("Linefeed", builder.linefeed);
    }

    public static final class Builder {

        public String title;
        public int length;
        public String content;
        public boolean canEmpty;
        public boolean linefeed;

        /**
         * The defaults are title 编辑, no length limit, empty content, empty input refused and
         * newlines allowed.
         */
        public Builder() {
            title = "编辑";
            length = -1;
            content = "";
            canEmpty = false;
            linefeed = true;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setLength(final int length) {
            this.length = length;
            return this;
        }

        public Builder setContent(final String content) {
            this.content = content;
            return this;
        }

        public Builder setCanEmpty(boolean canEmpty) {
            this.canEmpty = canEmpty;
            return this;
        }

        public Builder setLinefeed(boolean linefeed) {
            this.linefeed = linefeed;
            return this;
        }
    }

    /**
     * Lets the anonymous watchers reach the activity's editText when hiding the keyboard.
     */
    public static EditText getEditText(EditContentActivity activity) {
        return activity.editText;
    }

    public static int getMaxLength(EditContentActivity activity) {
        return activity.maxLength;
    }

    public static TextView getWordCountView(EditContentActivity activity) {
        return activity.wordCountView;
    }

    public static boolean isLinefeed(EditContentActivity activity) {
        return activity.linefeed;
    }
}
