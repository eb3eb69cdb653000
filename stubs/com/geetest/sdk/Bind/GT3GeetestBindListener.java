/*
 * Stand-in for the Geetest GT3 SDK's bind-mode listener (the slide captcha, not served here).
 * Only the callbacks CaptchaUtil overrides; each does nothing unless overridden.
 */
package com.geetest.sdk.Bind;

public abstract class GT3GeetestBindListener {

    /** The captcha dialog closed: 1 close button, 2 a touch outside it, 3 the Back key. */
    public void gt3CloseDialog(int num) {
    }

    /** Whether the caller runs the second validation itself. */
    public boolean gt3SetIsCustom() {
        return false;
    }

    /** The passed captcha: JSON with geetest_challenge, geetest_validate and geetest_seccode. */
    public void gt3GetDialogResult(String result) {
    }

    /** The answer of the second validation. */
    public void gt3DialogSuccessResult(String result) {
    }

    /** The captcha could not be loaded or run. */
    public void gt3DialogOnError(String error) {
    }
}
