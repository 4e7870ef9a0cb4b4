/*
 * Checks three helpers: StringWork.CutLastZero trimming trailing zero groups,
 * DateWork.DateTimeToString formatting a date, and Log writing dated lines tagged with the class
 * name to a chosen file.
 */
package zr.zrpower.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilTest {
    @Test
    public void cutLastZeroCutsWholeTrailingGroupsOnly() {
        StringWork sw = new StringWork();
        // Groups of width 2 are taken from the end. For 110100000000, the groups 11 01 00 00 00 00
        // lose their four zero groups to give 1101, and 1000 loses only its last 00 to give 10.
        assertEquals("1101", sw.CutLastZero("110100000000", 2));
        assertEquals("10", sw.CutLastZero("1000", 2));
        assertEquals("1101", sw.CutLastZero("1101", 2));
        // Input made only of zero groups is trimmed to an empty string.
        assertEquals("", sw.CutLastZero("0000", 2));
        // Width 0 trims nothing.
        assertEquals("1100", sw.CutLastZero("1100", 0));
    }

    @Test
    public void dateTimeToStringFormatsDateAndTime() {
        DateWork dw = new DateWork();
        Calendar c = new GregorianCalendar(2026, Calendar.MARCH, 5, 14, 7, 9);
        // The format is yyyy-MM-dd HH:mm:ss with zero padding; null gives an empty string.
        assertEquals("2026-03-05 14:07:09", dw.DateTimeToString(c.getTime()));
        assertEquals("", dw.DateTimeToString(null));
    }

    @Test
    public void logAppendsDatedLinesNamingTheClass() throws Exception {
        File file = File.createTempFile("flowlog", ".log");
        file.deleteOnExit();
        Log log = new Log();
        log.SetLogForClass("FlowTest");
        log.SetLogFile(file.getPath());
        log.WriteLog("一");
        log.WriteErrorLog("二", "三");
        java.util.List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // Each line is the date and time, the level INFO or ERROR, the class name in brackets,
        // then the message; WriteErrorLog joins its two parts with a space.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d INFO \\[FlowTest\\] 一"));
        assertTrue(lines.get(1).endsWith("ERROR [FlowTest] 二 三"));
    }
}
