/*
 * Shows or hides the soft keyboard for a view through InputMethodManager.
 */
package app.soundmeter.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 聚焦到 EditText 并弹出键盘
     *
     */
    public static void focusAndShowKeyboard(EditText editText, Context context) {
        // The view is made focusable in both modes and asked for focus first, because
        // showSoftInput acts on the focused view. The show request then runs 100 ms later on the
        // view's queue.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // 延迟展示键盘
        editText.postDelayed(() -> showKeyboard(context, editText), 100);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token names the window whose input should close, and flag 0 asks for no
        // special behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    private static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }
}
