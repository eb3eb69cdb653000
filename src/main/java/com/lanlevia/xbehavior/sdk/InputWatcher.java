package com.lanlevia.xbehavior.sdk;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports each change of an input field, encoded, as that field's input.
 */
class InputWatcher implements TextWatcher {
    private final InputActionName name;

    InputWatcher(InputActionName name) {
        this.name = name;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        LanleViaAgent.onInputContentChanged(name, InputContentEncoder.encode(s.toString()));
    }
}
