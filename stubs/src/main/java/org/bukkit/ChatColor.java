// Stand-in for the Spigot API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "([0-9a-fk-orx])";
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "" + COLOR_CHAR + code; }

    /** Turns altColorChar followed by a colour or format code into a section-sign code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return Pattern.compile(Pattern.quote("" + altColorChar) + CODES, Pattern.CASE_INSENSITIVE)
                .matcher(textToTranslate).replaceAll(COLOR_CHAR + "$1");
    }

    /**
     * Null input throws here, whereas Spigot returns null.
     */
    public static String stripColor(String input) {
        return Pattern.compile(COLOR_CHAR + CODES, Pattern.CASE_INSENSITIVE).matcher(input).replaceAll("");
    }
}
