/*
 * Drives a custom KeyboardView for typing a plate number into one EditText. It starts on the
 * province keyboard. Once the whole text is a single Chinese character it switches to the number
 * keyboard, and deleting back from one character returns to the province keyboard. Keys are
 * inserted at the cursor under length and position rules that depend on the mode given to show.
 * disableSystemKeyboard stops the system input method from opening for the same field.
 */
package com.hikvision.park.common.helper;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.hikvision.park.zhoushan.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 车牌键盘：用于输入车牌号
 */
public class PlateKeyboard {

    private Activity activity;

    private EditText editText;

    private KeyboardView keyboardView;

    private Keyboard provinceKeyboard;

    private Keyboard numberKeyboard;

    /**
     * 车牌类型，决定可输入的长度以及是否允许输入"学"
     */
    private int mode = 1;

    /**
     * The activity's layout must hold a KeyboardView with id keyboard_view; otherwise findViewById
     * returns null and the next call throws. The province keyboard is set before the listener is
     * attached.
     */
    public PlateKeyboard(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        showProvinceKeyboard();
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = PlateKeyboard.this.editText.getText();
                int start = PlateKeyboard.this.editText.getSelectionStart();

                // Code -3 is the delete key, and it removes the character before the cursor. At
                // one character the province keyboard is shown before deleting. That switch
                // happens even when the cursor is at 0 and nothing is removed.
                if (primaryCode == -3) {// 回退
                    if (editable != null && editable.length() > 0) {
                        if (editable.length() == 1) {
                            showProvinceKeyboard();
                        }
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                } else {
                    // 末尾为"学"且已达最大长度（类型 5 为 8 位，其余 7 位）时不再输入
                    if (editable.toString().endsWith("学")
                            && ((mode == 5 && editable.length() >= 8) || (mode != 5 && editable.length() >= 7))) {
                        return;
                    }
                    // Codes 48 to 57 are the ASCII digits '0' to '9'. They are ignored while the
                    // text has fewer than two characters.
                    if (primaryCode >= 48 && primaryCode <= 57) {// 数字
                        if (editable.length() < 2) {
                            return;
                        }
                        editable.insert(start, Character.toString((char) primaryCode));
                    } else if (primaryCode == 23398) {// "学"
                        // Code 23398 is the code point of 学 (U+5B66). It is accepted only in mode
                        // 2 or -1, and only when the text already has exactly 6 characters, so it
                        // becomes the seventh.
                        if (!(mode == 2 || mode == -1) || editable.length() != 6) {
                            return;
                        }
                        editable.insert(start, Character.toString((char) primaryCode));
                    } else {
                        // Any other code is inserted as one char. matches tests the whole text, so
                        // only a text that is exactly one character in U+4E00 to U+9FA5 switches
                        // to the number keyboard.
                        editable.insert(start, Character.toString((char) primaryCode));
                        if (editable.toString().matches("[\\u4e00-\\u9fa5]")) {
                            showNumberKeyboard();
                        }
                    }
                }
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    /**
     * Toggles the pressed state, through Key.onPressed, of each key whose first code is -3 on the
     * keyboard now set in the view. That is why callers run it right after setKeyboard.
     */
    private void resetDeleteKey() {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == -3) {
                key.onPressed();
            }
        }
    }

    /**
     * Creates the province keyboard on first use and reuses it after that. resetDeleteKey runs
     * only on that first creation, after setKeyboard, so it acts on the new keyboard's keys.
     */
    private void showProvinceKeyboard() {
        boolean createKeyboard = false;
        if (provinceKeyboard == null) {
            provinceKeyboard = new Keyboard(activity, R.xml.province_abbreviation);
            createKeyboard = true;
        }
        keyboardView.setKeyboard(provinceKeyboard);
        if (createKeyboard) {
            resetDeleteKey();
        }
    }

    /**
     * Same lazy creation and one-time delete-key reset as showProvinceKeyboard, for the number
     * keyboard.
     */
    private void showNumberKeyboard() {
        boolean createKeyboard = false;
        if (numberKeyboard == null) {
            numberKeyboard = new Keyboard(activity, R.xml.number_or_letters);
            createKeyboard = true;
        }
        keyboardView.setKeyboard(numberKeyboard);
        if (createKeyboard) {
            resetDeleteKey();
        }
    }

    public void hide() {
        keyboardView.setVisibility(View.INVISIBLE);
    }

    /**
     * The mode is stored for later key presses. With reset false the current keyboard stays, so
     * typing carries on where it stopped.
     */
    public void show(boolean reset, int mode) {
        if (reset) {
            showProvinceKeyboard();
        }
        this.mode = mode;
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the system input method for the whole window. It then turns off soft input on focus
     * for this EditText by reflection, using the method name that fits the running API level.
     */
    public void disableSystemKeyboard() {
        // 隐藏系统键盘
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 禁止系统键盘弹出
        String methodName = null;
        // API 16 and up use setShowSoftInputOnFocus and API 14 to 15 use setSoftInputShownOnFocus;
        // lower levels leave methodName null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Jelly Bean and up (4.1+)
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Ice Cream Sandwich (4.0)
            methodName = "setSoftInputShownOnFocus";
        }
        // With no method to call, input type TYPE_NULL is used instead. The same fallback applies
        // when reflection finds no such method, while other reflection errors are only logged.
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
