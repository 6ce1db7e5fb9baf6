/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * shows and hides the system keyboard for a text field.
 */
package com.hikvision.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    /**
     * Focuses the field and shows the keyboard for it.
     */
    public static void openKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = inputMethodManager(editText);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the field's window.
     */
    public static void closeKeyboard(EditText editText) {
        InputMethodManager imm = inputMethodManager(editText);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private static InputMethodManager inputMethodManager(EditText editText) {
        return (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
