/*
 * Rewrites phone number input into 3-4-4 groups after every change, then puts the cursor back
 * after the same number of digits as before.
 */
package com.hikvision.park.loginregister;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入格式化：按 3-4-4 插入空格，如 "138 0013 8000"（共 13 个字符）。
 * 子类重写 afterTextChanged 时先调用 super，再读取格式化后的文字。
 */
public class PhoneNumberWatcher implements TextWatcher {

    private final EditText editText;

    /**
     * Set while the text is being replaced, because editable.replace fires afterTextChanged again.
     * The nested call returns at once instead of recursing.
     */
    private boolean formatting = false;

    public PhoneNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        String text = editable.toString();
        String digits = text.replace(" ", "");
        String formatted = format(digits);
        if (formatted.equals(text)) {
            return;
        }
        // 光标放在与原来相同个数的数字之后
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        for (int i = 0; i < cursor && i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                digitsBeforeCursor++;
            }
        }
        formatting = true;
        editable.replace(0, editable.length(), formatted);
        formatting = false;
        // Example: typing 0 after "138" gives text "1380" with the cursor at 4, so 4 digits come
        // before it. Walking "138 0" until 4 digits are passed leaves the cursor at 5, after the
        // 0.
        int position = 0;
        int seen = 0;
        while (position < formatted.length() && seen < digitsBeforeCursor) {
            if (formatted.charAt(position) != ' ') {
                seen++;
            }
            position++;
        }
        editText.setSelection(Math.min(position, editText.getText().length()));
    }

    private static String format(String digits) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before digit indexes 3 and 7 only, so any digits past the eleventh are
            // appended with no further spaces.
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }
}
