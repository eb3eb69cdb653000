/*
 * Formats doubles with DecimalFormat patterns, and validates and normalizes amount strings.
 * formatAmount checks the string against AMOUNT_PATTERN and parses it as a plain double. If that
 * parse fails, it strips commas and formats with two decimals. The pattern-based helpers also
 * print the input, pattern and result to standard output.
 */
package cn.velrara.velrara.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class NumberFormatUtil {
    /**
     * Groups by thousands and keeps at most two decimals, dropping trailing zeros: 1234.5 gives
     * "1,234.5" with comma and dot symbols.
     */
    public static final String DEFAULT_PATTERN = "###,###.##";
    private static Pattern AMOUNT_PATTERN = Pattern.compile("(^[-]?[1-9](\\d*$)|(\\d{0,3}(\\,\\d{3})*$)|([-]?[1-9](\\d*)(\\.\\d{1,2}$))|(\\d{0,3})(\\,\\d{3})*(\\.\\d{1,2}$)|(^[0](\\.\\d{1,2})?$)|(^[-][0]\\.\\d{1,2}$))");
    /**
     * Four pattern digits follow the comma, so digits are grouped every four, with two fixed
     * decimals: 12345.5 gives "1,2345.50".
     */
    public static DecimalFormat fixedFormat = new DecimalFormat(",###0.00");

    /**
     * 将某数字格式化为默认格式
     *
     * @param d 需要格式化的double数字
     * @return 返回格式化后数字
     * 例如：10万---》 100,000
     * 结果为：100,000
     */
    public static String formatDefault(double d) {
        DecimalFormat df = new DecimalFormat(DEFAULT_PATTERN);
        String rs = df.format(d);
        System.out.println(d + " " + DEFAULT_PATTERN + " " + rs);
        return rs;
    }

    /**
     * 匹配
     */
    public static boolean matchesAmount(String amount) {
        return AMOUNT_PATTERN.matcher(amount).matches();
    }

    /**
     * 格式化金额
     */
    public static String formatAmount(String amount) {
        // Stays empty when the input does not match the amount pattern.
        String rt = "";
        if (!matchesAmount(amount)) {
        } else {
            DecimalFormat df = new DecimalFormat();
            try {
                double dAmount = Double.parseDouble(amount);
                rt = df.format(dAmount);
            } catch (NumberFormatException e) {
                // 带千位分隔符的金额去掉分隔符后再格式化
                try {
                    // Reached for grouped input such as "1,234.5", which parseDouble rejects;
                    // without commas it becomes "1234.50", with two decimals and no grouping.
                    rt = String.format("%1$2.2f", Double.parseDouble(amount.replace(",", "")));
                } catch (NumberFormatException ignored) {
                    rt = amount;
                }
            }
        }
        return rt;
    }

    /**
     * 将某数字按照某种格式格式化
     *
     * @param pattern 格式化的样式
     * @param d       需要格式化的double数字
     * @return 返回格式化后数字
     * 例如：10万---》 100,000
     * pattern = "###,###.##"
     * 结果为：100,000
     */
    public static String formatWithPattern(String pattern, double d) {
        DecimalFormat df = new DecimalFormat(pattern);
        String rs = df.format(d);
        System.out.println(d + " " + pattern + " " + rs);
        return rs;
    }


    /**
     * 将某数字按照某种格式,用某地区的格式化方式格式化并输出
     *
     * @param pattern 格式化的方式
     * @param rawNum  需要格式化的数字
     * @param locale  格式化使用的地区
     *                例如：10万---》 100,000
     *                pattern = "###,###.##"
     *                locale = Local.US
     *                结果为：100,000
     */
    public static void formatWithLocale(String pattern, double rawNum, final Locale locale) {
        // The locale's number format is cast to DecimalFormat so applyPattern can be used; the
        // locale's symbols stay, and the result is only printed.
        final NumberFormat nf = NumberFormat.getNumberInstance(locale);
        final DecimalFormat decf = (DecimalFormat) nf;
        decf.applyPattern(pattern);
        String result = decf.format(rawNum);
        System.out.println(pattern + " " + result + " " + locale.toString());
    }

    public static void main(String[] args) {
        System.out.println(NumberFormatUtil.matchesAmount("1432.88"));

    }
}
