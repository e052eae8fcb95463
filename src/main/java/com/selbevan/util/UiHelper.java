/*
 * Small UI helpers: one shows the soft keyboard for a view, the other posts a short toast from any
 * thread.
 */
package com.selbevan.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evnovia.utils.ThreadUtils;

public class UiHelper {
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns without doing anything when either the view or the input service is missing.
        if (view != null && imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void showToast(String message, final Context context) {
        // The toast is shown on the main thread, so the work is posted through ThreadUtils with a
        // label.
        ThreadUtils.runOnMainThread("show toast message", () -> {
            makeToast(context, message);
        });
    }

    private static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
