package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the OTP entry view library, which is not served: a numeric field of fixed length
 * (android:maxLength in the layout, 4 by default) that hands the code to its listener once all of
 * its digits are entered.
 */
public class OtpView extends AppCompatEditText {

    public interface OtpListener {
        void onOtpEntered(String otp);
    }

    private OtpListener listener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int length = attrs == null ? 4
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == length && listener != null) {
                    listener.onOtpEntered(s.toString());
                }
            }
        });
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }
}
