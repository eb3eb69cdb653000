/*
 * Parses strings into numbers and formats numbers as two-decimal text, turning bad input into zero
 * instead of throwing. The parse helpers all go through parseDoubleSafe or parseFloatSafe, and the
 * String.format helpers all use the pattern %1$2.2f in the default locale.
 */
package cn.velrara.velrara.util;

import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * 数字工具类
 */
public class NumberUtils {

    /**
     * 格式化字符串金额
     */
    public static String formatStringAmount(@Nullable String s) {
        // Null, blank and unparseable text all print as 0.00, and negative amounts become 0.00 in
        // formatDouble.
        if (s == null || "".equals(s.trim())) {
            return formatDouble(0.0);
        } else {
            try {
                double amount = Double.parseDouble(s);
                return formatDouble(amount);
            } catch (Exception e) {
                return formatDouble(0.0);
            }
        }
    }

    /**
     * 格式化整型
     */
    public static String formatInteger(@Nullable Integer i) {
        // Unlike formatDouble, negatives are kept: -5 prints as -5.00.
        return String.format("%1$2.2f", i == null ? 0.0 : (double) i);
    }

    /**
     * 格式化浮点型
     */
    public static String formatDouble(@Nullable Double d) {
        if (d == null) {
            d = 0.0;
        } else if (d < 0) {
            d = 0.0;
        }
        return String.format("%1$2.2f", d);
    }

    /**
     * 安全地将字符串解析为double值
     */
    public static double parseDoubleSafe(String s) {
        double d;
        try {
            d = Double.parseDouble(s);
        } catch (Exception e) {
            // Any failure, including null input, yields 0.
            d = 0;
        }
        return d;
    }

    public static double parseBoxedDouble(Double s) {
        // A null argument concatenates to "null", which fails to parse and returns 0.
        return parseDoubleSafe("" + s);
    }

    public static int parseIntSafe(String s) {
        double d = parseDoubleSafe(s);
        // The cast truncates toward zero: "-3.9" gives -3.
        return (int) d;
    }

    public static int truncateToInt(double s) {
        return (int) parseBoxedDouble(s);
    }

    public static float parseFloatSafe(String s) {
        float f;
        try {
            f = Float.parseFloat(s);
        } catch (Exception e) {
            f = 0f;
        }
        return f;
    }

    public static String formatFloat(float f) {
        return String.format("%1$2.2f", f);
    }

    public static String formatPlainString(String s) {
        float f = parseFloatSafe(s);
        return formatFloat(f);
    }

    public static double roundToStep(double s, double stepSize) {
        // Truncates toward zero to a multiple of stepSize: 7.3 with step 0.5 gives 7.3/0.5 = 14.6,
        // cut to 14, times 0.5 = 7.0. A stepSize of 0 makes divide throw ArithmeticException.
        return BigDecimal.valueOf(s)
                .divide(BigDecimal.valueOf(stepSize), 0, RoundingMode.DOWN)
                .multiply(BigDecimal.valueOf(stepSize))
                .doubleValue();
    }

    public static boolean isOnStep(double s, double stepSize) {
        return roundToStep(s, stepSize) == s;
    }

    public static String formatMoney(double d) {
        String str = "";
        // Zero, including -0.0, returns an empty string; other values get grouping separators and
        // exactly two decimals, e.g. 1234.5 gives 1,234.50 in an English locale.
        if (d != 0) {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumIntegerDigits(10);
            nf.setMinimumIntegerDigits(1);
            str = nf.format(d);

        }

        return str;
    }

    public static String formatAmount(double d) {
        String str = "";

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumIntegerDigits(10);
        nf.setMinimumIntegerDigits(1);
        str = nf.format(d);
        return str;
    }
}
