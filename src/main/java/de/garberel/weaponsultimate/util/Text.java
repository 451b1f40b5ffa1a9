package de.garberel.weaponsultimate.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Colour codes, placeholders and number formatting for every text the plugin shows. */
public final class Text {

    /** The legacy colour and format codes, without the hex {@code x}. */
    private static final String CODES = "0123456789abcdefklmnor";
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)[&§][0-9a-fk-or]");

    private Text() {}

    /** Turns {@code &} codes into {@code §} codes; null stays null. */
    public static String color(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        // Only an '&' followed by a known code changes, so a plain "&" such as "Fire & Ice" stays.
        for (int i = 0; i < chars.length - 1; i++) {
            char code = Character.toLowerCase(chars[i + 1]);
            if (chars[i] == '&' && CODES.indexOf(code) >= 0) {
                chars[i] = '§';
                chars[i + 1] = code;
            }
        }
        return new String(chars);
    }

    /** Colours every line into a new list. */
    public static List<String> color(List<String> lines) {
        List<String> colored = new ArrayList<>(lines.size());
        for (String line : lines) {
            colored.add(color(line));
        }
        return colored;
    }

    /** Removes colour codes in both their {@code &} and {@code §} form; null stays null. */
    public static String strip(String text) {
        return text == null ? null : COLOR_CODE.matcher(text).replaceAll("");
    }

    /**
     * Replaces each {@code %key%} by its value, for pairs given as key, value, key, value. A null
     * value is replaced by an empty text; null text stays null.
     */
    public static String replace(String text, String... pairs) {
        if (text == null) return null;
        String result = text;
        // A trailing key without a value is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            result = result.replace("%" + pairs[i] + "%", pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return result;
    }

    /** Formats seconds with at most one decimal, rounded half up: 2.5 gives "2.5", 5.0 gives "5". */
    public static String number(double value) {
        // toPlainString keeps 10 as "10" where stripTrailingZeros alone would print "1E+1".
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
