/*
 * Plain JUnit checks of InputFormatSolveUtil's static string helpers, with no Android runtime:
 * splitting lines, finding and replacing image paths in HTML, and checking email addresses.
 */
package com.selvavex.hfjrzfjsbq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/**
 * The rules the editor's save rests on (the first line holds the font index, the rest the body),
 * and the email check.
 */
public class InputFormatSolveUtilTest {

    @Test
    public void firstLineAndRestSplitOnAnyLineEnd() {
        // "\r\n" and "\n" both end the first line, and the rest keeps its own inner "\n".
        assertEquals("3", InputFormatSolveUtil.getFirstLine("3\r\n<b>body</b>\nmore"));
        assertEquals("<b>body</b>\nmore", InputFormatSolveUtil.getRemainingLines("3\r\n<b>body</b>\nmore"));
        // Text with one line has an empty rest.
        assertEquals("", InputFormatSolveUtil.getRemainingLines("only"));
        // solveFontFamily gives the first line and the rest as two entries, so "2" with no line
        // end gives "2" and "".
        assertEquals(Arrays.asList("2", ""), InputFormatSolveUtil.solveFontFamily("2"));
    }

    @Test
    public void imagePathsAreFoundInOrderAndReplaced() {
        String html = "a<img src=\"/p/1.png\" alt=\"x\">b<img width=\"9\" src=\"/p/2.png\">";
        assertEquals(Arrays.asList("/p/1.png", "/p/2.png"), InputFormatSolveUtil.solveImagePaths(html));
        assertEquals(Collections.emptyList(), InputFormatSolveUtil.solveImagePaths("<p>no pictures</p>"));
        // The first URL holds "$1", and the check below expects it as literal text, so the
        // replacement must not read "$" as a group reference.
        String replaced = InputFormatSolveUtil.solveContentLocalPathsToInternetPaths(html,
                Arrays.asList("http://h/$1.png", "http://h/2.png"));
        assertEquals(Arrays.asList("http://h/$1.png", "http://h/2.png"), InputFormatSolveUtil.solveImagePaths(replaced));
        // solveHtml drops the tags, so only the text "a" and "b" is left.
        assertEquals("ab", InputFormatSolveUtil.solveHtml(replaced));
    }

    @Test
    public void ordinaryEmailAddressesAreTakenAndMalformedOnesNot() {
        assertTrue(InputFormatSolveUtil.isEmailFormat("a@qq.com"));
        assertTrue(InputFormatSolveUtil.isEmailFormat("li_lei@mail.example.com"));
        assertTrue(InputFormatSolveUtil.isEmailFormat("wang-fang.01@163.com"));
        assertFalse(InputFormatSolveUtil.isEmailFormat("li@qq"));
        // Two dots in a row in the part before "@" are refused.
        assertFalse(InputFormatSolveUtil.isEmailFormat("li..lei@qq.com"));
    }
}
