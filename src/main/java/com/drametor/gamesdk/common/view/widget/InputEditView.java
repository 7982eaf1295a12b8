/*
 * Compound input field inflated from a layout found by name. It wraps an EditText and an optional
 * get-code text that runs a 60-second countdown on request. Hint and input type come from the
 * android attributes in the XML that declares the view. Text, listeners, enabled and focus calls
 * are forwarded to the inner EditText. Nothing here stops the timer when the view is detached;
 * only closeCountdown or the timer's own end does.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 输入框：一个输入栏；设置获取验证码回调后显示“获取验证码”，倒计时 60 秒
 */
public class InputEditView extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String GET_CODE = "获取验证码";

    private EditText mEditText;
    private TextView tvGetCode;
    private CountDownTimer mCountDownTimer;

    /**
     * Only this two-argument constructor exists, so the view must come from XML and attrs must be
     * non-null.
     */
    public InputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(MappingDerUtil.getResource(context, "layout", "yw_input_edit_view"), this, true);
        mEditText = findViewById(MappingDerUtil.getResource(context, "id", "edit_input"));
        tvGetCode = findViewById(MappingDerUtil.getResource(context, "id", "tv_get_code"));
        // 提示与输入类型取布局里的 android:hint、android:inputType
        mEditText.setHint(attrs.getAttributeValue(ANDROID, "hint"));
        // Without an android:inputType attribute the field falls back to plain text.
        mEditText.setInputType(attrs.getAttributeIntValue(ANDROID, "inputType", InputType.TYPE_CLASS_TEXT));
    }

    public void setOnGetCodeClickCallback(final ViewOnClickCallback callback) {
        // The get-code text is made visible only through this call.
        tvGetCode.setVisibility(View.VISIBLE);
        tvGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
    }

    /**
     * 获取验证码 60 秒内不可再点，显示剩余秒数
     */
    public void countdown() {
        // Cancelling first keeps a single timer alive, so a repeated countdown cannot leave two
        // timers writing the text.
        closeCountdown();
        tvGetCode.setEnabled(false);
        // The timer runs 60000 ms with a tick each second, and the text stays disabled for the
        // whole run.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 59400 ms remaining shows "59s".
                tvGetCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the text and restores the label when the minute ends.
                closeCountdown();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Works with no timer started, in which case it only resets and enables the text.
     */
    public void closeCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        tvGetCode.setEnabled(true);
        tvGetCode.setText(GET_CODE);
    }

    public CharSequence getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Only the inner EditText's focus changes; the layout itself keeps its own focusability.
        mEditText.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        mEditText.setFocusableInTouchMode(focusableInTouchMode);
    }
}
