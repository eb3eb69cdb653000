package cn.velrara.velrara.util;

/**
 * Mainland China mobile numbers.
 */
public class PhoneUtils {

    private static final String[] TELECOM_PREFIXES = {"133", "149", "153", "173", "177", "180", "181", "189", "199"};
    private static final String[] UNICOM_PREFIXES = {"130", "131", "132", "145", "155", "156", "166", "175", "176", "185", "186"};

    /**
     * Eleven digits starting with 13 to 19 (login, registration and the recharge page).
     */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("^(1[3-9])\\d{9}$");
    }

    /**
     * Removes spaces, dashes and a leading +86 or 86 country code; null stays null. For example
     * "+86 138-0013-8000" gives "13800138000".
     */
    public static String stripCountryCode(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replace(" ", "").replace("-", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * The carrier a number belongs to by its prefix: "TELECOM", "UNICOM" or "MOBILE" (every other
     * number).
     */
    public static String getCarrierByNumber(String number) {
        String digits = stripCountryCode(number);
        if (digits != null && digits.length() >= 3) {
            String prefix = digits.substring(0, 3);
            for (String p : TELECOM_PREFIXES) {
                if (p.equals(prefix)) {
                    return "TELECOM";
                }
            }
            for (String p : UNICOM_PREFIXES) {
                if (p.equals(prefix)) {
                    return "UNICOM";
                }
            }
        }
        return "MOBILE";
    }
}
