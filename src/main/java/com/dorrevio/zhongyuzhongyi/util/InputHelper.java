/*
 * Enables a form's button only while every EditText bound to a TextWatcherBinder holds text. Each
 * binder registers itself on its inputs and rechecks all of them after any edit, then reports the
 * result to one listener that is held statically and shared by every binder.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import callback.ButtonStateListener;

/**
 * Tells a form's button whether every bound input has text.
 */
public class InputHelper {
    /**
     * Only one listener exists for all binders, and each setter call replaces the previous one.
     */
    private static ButtonStateListener buttonStateListener;

    public static void setButtonStateListener(ButtonStateListener listener) {
        buttonStateListener = listener;
    }

    public static class TextWatcherBinder implements TextWatcher {
        private final View button;
        private EditText[] inputs;

        public TextWatcherBinder(View button) {
            this.button = button;
        }

        /**
         * The button's state is not computed here, only on the next edit to one of the inputs.
         */
        public void bindInputs(EditText... inputs) {
            this.inputs = inputs;
            for (EditText input : inputs) {
                input.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With an empty inputs array, filled stays true and the button is enabled.
            boolean filled = true;
            for (EditText input : inputs) {
                // For example, fields "ab" and "" give true and then false, so the button is
                // disabled.
                filled &= !TextUtils.isEmpty(input.getText());
            }
            button.setEnabled(filled);
            if (buttonStateListener != null) {
                buttonStateListener.onStateChanged(filled);
            }
        }
    }
}
