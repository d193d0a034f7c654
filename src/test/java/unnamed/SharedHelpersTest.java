/*
 * Checks the shared helpers. `MessageFormatter.formatTime` is exercised in modes 0, 1 and 2 on
 * times placed on exact calendar days, and `isSameDay` is checked as well. `StringUtils2`'s phone,
 * masking, blank and input rules are checked, as is `IdGenerator`'s counter. Finally,
 * `BaseRecyclerAdapter`'s add, remove and clear are checked, including a remove on an empty list.
 * Expected labels are built from `Calendar` rather than fixed strings, so the test holds on any
 * run date.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat time labels, string rules, request codes and the list adapter base.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    /**
     * Returns Unix seconds for HH:05 on the day `days` calendar days back. The hour is set, not
     * subtracted, so (1, 23) is always 23:05 yesterday whatever the current time is. Seconds and
     * milliseconds keep their current values.
     */
    private static long secondsAgo(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 5);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void chatTimeLabelsFollowCalendarDays() {
        // In mode 1, a time from today shows only the hour and minute.
        assertEquals("00:05", MessageFormatter.formatTime(secondsAgo(0, 0), 1));
        assertEquals("昨天", MessageFormatter.formatTime(secondsAgo(1, 23), 1));
        // Mode 0 adds the time to the "yesterday" label. Mode 1, on the line above, shows the
        // label alone.
        assertEquals("昨天 23:05", MessageFormatter.formatTime(secondsAgo(1, 23), 0));
        Calendar threeDays = Calendar.getInstance();
        threeDays.setTimeInMillis(secondsAgo(3, 9) * 1000);
        // `DAY_OF_WEEK` runs from 1 (Sunday) to 7, so one is subtracted to index `WEEKDAY_NAMES`.
        // Sunday maps to index 0.
        assertEquals("星期" + MessageFormatter.WEEKDAY_NAMES[threeDays.get(Calendar.DAY_OF_WEEK) - 1],
                MessageFormatter.formatTime(secondsAgo(3, 9), 1));
        // A month earlier on the same day of month is not "today".
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        String label = MessageFormatter.formatTime(monthAgo.getTimeInMillis() / 1000, 1);
        // `Calendar` months are zero-based, so one is added. Month index 2 prints as "03".
        assertEquals(String.format("%d/%02d/%02d", monthAgo.get(Calendar.YEAR), monthAgo.get(Calendar.MONTH) + 1,
                monthAgo.get(Calendar.DAY_OF_MONTH)), label);
        // Mode 2 gives an empty label even for a time from today.
        assertEquals("", MessageFormatter.formatTime(secondsAgo(0, 0), 2));
        assertTrue(MessageFormatter.isSameDay(secondsAgo(0, 1) * 1000, secondsAgo(0, 22) * 1000));
        // Epoch 0 and a time from today fall on different days.
        assertFalse(MessageFormatter.isSameDay(0, secondsAgo(0, 22) * 1000));
    }

    @Test
    public void stringRules() {
        // The test expects 11 digits with a leading 1 to pass. A leading 2 or a 12th digit is
        // rejected.
        assertTrue(StringUtils2.isPhoneNumber("13812345678"));
        assertFalse(StringUtils2.isPhoneNumber("23812345678"));
        assertFalse(StringUtils2.isPhoneNumber("138123456789"));
        // The middle four digits are masked. A string that is not a phone number comes back
        // unchanged.
        assertEquals("138****5678", StringUtils2.maskPhone("13812345678"));
        assertEquals("abc", StringUtils2.maskPhone("abc"));
        assertEquals("--", StringUtils2.nullToDash(null));
        assertFalse(StringUtils2.isNotBlank(" \n "));
        assertTrue(StringUtils2.isValidInput("abc123"));
        assertFalse(StringUtils2.isValidInput("abc 12"));
        // Both a space and the all-digit five-character string are rejected.
        assertFalse(StringUtils2.isValidInput("12345"));
    }

    @Test
    public void requestCodesCountUp() {
        // The counter is shared by the whole class, so only the step of one between calls is
        // checked, not a starting value.
        int first = IdGenerator.nextId();
        assertEquals(first + 1, IdGenerator.nextId());
    }

    @Test
    public void adapterKeepsItsItems() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<>();
        adapter.addItems(Arrays.asList("a", "b", "c"));
        adapter.removeItem(1);
        assertEquals(Arrays.asList("a", "c"), adapter.items);
        adapter.clearItems();
        assertEquals(0, adapter.getItemCount());
        // There is no assertion here, so the test passes only if removing from an empty adapter
        // does not throw.
        adapter.removeItem(0);
    }
}
