/*
 * Lets the user type a free-text additional request and returns it to the caller with result code
 * 8, keeping the last confirmed text in the "RevertContent" preferences so it is filled in again
 * next time. ButterKnife binds the views before listeners attach, and restoreSavedContent runs
 * after the text watcher is registered, so restoring saved text also updates the counter and the
 * confirm button. Confirm returns and saves the typed text; back returns a fixed label and drops
 * the saved text when the field is empty.
 */
package com.weldelix.controller.charteredBus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.utils.DebouncedClickListener;

public class AdditionalRequestActivity extends BaseActivity {

    /**
     * Returned by both the back and confirm paths; the caller tells them apart only by the
     * "RequestContent" extra.
     */
    public static final int RESULT_REQUEST = 8;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.iv_right_title)
    ImageView iv_right_title;
    @BindView(R.id.et_additional_request_content)
    EditText etAdditionalRequestContent;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.additional_request_confirm)
    TextView additionalRequestConfirm;

    /**
     * Only shown in the counter text, e.g. "37/200"; nothing in this class caps the input length.
     */
    private final String MAX_LENGTH = "200";
    /**
     * Kept current by the text watcher; the back handler reads it to decide whether to discard the
     * saved text.
     */
    private int inputLength;//记录输入的字符个数
    private SharedPreferences prefs3;
    private SharedPreferences.Editor prefsEditor;

    private String savedContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_request);
        ButterKnife.bind(this);
        initTitle();
        initListeners();
        restoreSavedContent();
    }

    private void restoreSavedContent() {
        // Mode 0 is Context.MODE_PRIVATE; the editor is kept in a field because both click
        // handlers write through it.
        prefs3 = getSharedPreferences("RevertContent", 0);
        prefsEditor = prefs3.edit();
        savedContent = prefs3.getString("additional_content", "");
        if (!TextUtils.isEmpty(savedContent)) {
            etAdditionalRequestContent.setText(savedContent);
        } else {
            etAdditionalRequestContent.setText("");
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // An empty field on back removes the saved text, so it is not restored next time;
                // a non-empty field leaves the stored text as it was.
                if (inputLength < 1) {
                    prefsEditor.remove("additional_content");
                    prefsEditor.commit();
                }
                Intent i = new Intent();
                // Back always returns this fixed label, whatever has been typed.
                i.putExtra("RequestContent", "附加要求");
                setResult(RESULT_REQUEST, i);
                finish();
            }
        });

        etAdditionalRequestContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLength = s.length();
                tv_count.setText(String.valueOf(inputLength) + "/" + MAX_LENGTH);
                // Confirm is enabled only while the field holds at least one character, so a
                // confirmed request is never empty.
                if (inputLength >= 1) {
                    additionalRequestConfirm.setEnabled(true);
                    additionalRequestConfirm.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                } else {
                    additionalRequestConfirm.setEnabled(false);
                    additionalRequestConfirm.setBackgroundResource(R.drawable.bottom_shadow_button);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        additionalRequestConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the saved text is on disk before finish()
                // closes the screen.
                Intent i = new Intent();
                i.putExtra("RequestContent", etAdditionalRequestContent.getText().toString());
                setResult(RESULT_REQUEST, i);
                //保存填写的内容
                prefsEditor.putString("additional_content", etAdditionalRequestContent.getText().toString());
                prefsEditor.commit();
                finish();
            }
        });
    }

    private void initTitle() {
        tv_middle_title.setText(getString(R.string.additional_request));
    }
}
