/*
 * Checks the text helpers: placeholder replacement from name and value pairs, & colour codes,
 * stripping, and short number formatting.
 */
package de.garberel.weaponsultimate.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TextTest {

    @Test
    void placeholdersAreReplacedByTheirPairsAndANullValueByNothing() {
        // The trailing "dangling" has no value and is ignored. x maps to null, which leaves only
        // the space before it.
        assertEquals("Steve hit Steve for 3 ", Text.replace("%player% hit %player% for %n% %x%",
                "player", "Steve", "n", "3", "x", null, "dangling"));
    }

    @Test
    void ampersandCodesBecomeSectionCodesAndStripRemovesBothForms() {
        assertEquals("§aFire & Ice§l!", Text.color("&aFire & Ice&L!"));
        assertEquals(List.of("§cA", "B&"), Text.color(List.of("&cA", "B&")));
        assertEquals("Fire & Ice!", Text.strip("§aFire & Ice&l!"));
    }

    @Test
    void secondsShowAtMostOneDecimalAndNoTrailingZero() {
        assertEquals("2.5", Text.number(2.5));
        assertEquals("5", Text.number(5.0));
        assertEquals("10", Text.number(10));
        assertEquals("0.2", Text.number(0.15));
    }
}
