package com.selvavex.hfjrzfjsbq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTranslateUtilTest {

    // The calendar keys days as yyyy.MM.dd and compares them with the stored creation times.
    @Test
    public void storedTimeGivesTheCalendarDayKey() {
        assertEquals("2024.03.07", DateTranslateUtil.YMDHMSToYMD("2024-03-07 10:11:12"));
        assertTrue(DateTranslateUtil.YMDHMSToYMD(EasyDate.getDateTime()).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        assertEquals("", DateTranslateUtil.YMDHMSToYMD(null));
    }
}
