package cn.velrara.velrara.util;

/**
 * Format checks for the account forms and text clean-up for server text.
 */
public class FormValidator {

    /**
     * An SMS verification code: 4 to 6 digits.
     */
    public static boolean isValidVerificationCode(String code) {
        return code != null && code.matches("^\\d{4,6}$");
    }

    /**
     * The same rule as isValidVerificationCode.
     */
    public static boolean isValidVerifyCode(String code) {
        return isValidVerificationCode(code);
    }

    /**
     * A login password: 6 to 16 letters and digits, with at least one of each.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("^(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    }

    /**
     * A person's name: Chinese characters, Latin letters and the middle dot of transcribed names.
     */
    public static boolean isValidName(String name) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z·•]+$");
    }

    /**
     * A title from the server, which may carry HTML markup, ready for a TextView.
     */
    public static CharSequence toDisplayText(String text) {
        return BackgroundUtil.fromHtml(text);
    }

    /**
     * Message content from the server, which may carry HTML markup, ready for a TextView.
     */
    public static CharSequence formatContent(String content) {
        return BackgroundUtil.fromHtml(content);
    }
}
