/*
 * Formats chat timestamps into Chinese date labels and turns IM message elements into display text
 * with inline emoticon images. formatTime compares the message's calendar day with today to choose
 * a full date, a weekday, 昨天 or a bare time. formatTime takes seconds, while isSameDay and
 * formatDate take milliseconds. buildMessageSpannable reads its emoticon images from the app's
 * assets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMTextElem;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageFormatter {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday is index 0.
     */
    public static final String[] WEEKDAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * timestamp is in seconds. Flag 0 gives date and time, flag 1 a short label, and any other
     * flag "". Age counts calendar days: 7 or more shows the full date; 2–6 shows a weekday, 1
     * shows "昨天" and 0 shows the time.
     */
    public static String formatTime(long timestamp, int flag) {
        Calendar calendar = Calendar.getInstance();
        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTimeInMillis(timestamp * 1000);
        int day = messageCalendar.get(Calendar.DAY_OF_MONTH);
        int month = messageCalendar.get(Calendar.MONTH) + 1;
        int year = messageCalendar.get(Calendar.YEAR);
        int hour = messageCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = messageCalendar.get(Calendar.MINUTE);
        int weekDay = messageCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // currentDay - day is the number of calendar days from the message's day to today.
        // Midnights are subtracted and the result rounded, so a 23- or 25-hour day still counts as
        // one. Example: a message sent at 23:50 yesterday and read at 00:10 today gives 1, so flag
        // 0 shows "昨天 23:50".
        int currentDay = day + (int) Math.round((startOfDay(calendar) - startOfDay(messageCalendar)) / 86400000.0);
        StringBuilder builder = new StringBuilder();
        if (flag == 0) {
            if (currentDay - day > 6) {
                builder.append(year).append("年").append(padTwoDigits(month)).append("月").append(padTwoDigits(day)).append("日")
                        .append(" ").append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute));
            } else if (currentDay - day > 1) {
                builder.append("星期").append(WEEKDAY_NAMES[weekDay]).append(" ").append(padTwoDigits(hour))
                        .append(":").append(padTwoDigits(minute));
            } else if (currentDay - day > 0) {
                builder.append("昨天").append(" ").append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute));
            } else {
                builder.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute));
            }
        } else if (flag == 1) {
            if (currentDay - day > 6) {
                builder.append(year).append("/").append(padTwoDigits(month)).append("/").append(padTwoDigits(day));
            } else if (currentDay - day > 1) {
                builder.append("星期").append(WEEKDAY_NAMES[weekDay]);
            } else if (currentDay - day > 0) {
                builder.append("昨天");
            } else {
                builder.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute));
            }
        }
        return builder.toString();
    }

    private static long startOfDay(Calendar calendar) {
        // Works on a clone so the caller's calendar keeps its time of day.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String padTwoDigits(int num) {
        // Pads single digits: 5 gives "05", while 12 stays "12".
        return num >= 10 ? "" + num : "0" + num;
    }

    /**
     * Both values are milliseconds, and a 0 in either gives false; year and day of year are
     * compared in the default time zone.
     */
    public static boolean isSameDay(long timestampA, long timestampB) {
        boolean isSameDay = false;
        if (0 != timestampA && 0 != timestampB) {
            Calendar calendarA = Calendar.getInstance();
            calendarA.setTimeInMillis(timestampA);
            Calendar calendarB = Calendar.getInstance();
            calendarB.setTimeInMillis(timestampB);
            isSameDay = calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
                    calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR);
        }
        return isSameDay;
    }

    public static String formatDate(String pattern, long timestamp) {
        // timestamp is in milliseconds; a new formatter is built on each call.
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINESE);
        Date date = new Date(timestamp);
        return df.format(date);
    }

    /**
     * Text elements are appended as they are. Each face element becomes its index digits, covered
     * by an ImageSpan of the asset emoticon/<index>.gif scaled to twice its size, so the span has
     * characters to sit on. Example: index 12 appends "12" and spans its two characters. Other
     * element types are skipped.
     */
    public static SpannableStringBuilder buildMessageSpannable(List<TIMElem> elems, Context context) {
        ImageSpan imageSpan;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); i++) {
            switch (elems.get(i).getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elems.get(i);
                    spannableStringBuilder.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elems.get(i);
                    // start marks where the digits will go, taken before they are appended.
                    int start = spannableStringBuilder.length();
                    try {
                        // An asset that can't be opened throws, and the emoticon is left out
                        // entirely.
                        InputStream inputStream = context.getAssets().open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                        if (inputStream == null) {
                            break;
                        }

                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        Matrix matrix = new Matrix();
                        // 放大2倍
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float scale = 2;
                        matrix.postScale(scale, scale);
                        Bitmap sizeChangedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        imageSpan = new ImageSpan(context, sizeChangedBitmap, ImageSpan.ALIGN_BASELINE);
                        spannableStringBuilder.append(String.valueOf(faceElem.getIndex()));
                        // The span covers exactly the digits just appended; digitCount gives their
                        // length.
                        spannableStringBuilder.setSpan(imageSpan, start, start + digitCount(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        inputStream.close();
                    } catch (IOException e) {
                        // skip this emoticon
                    }
                    break;
            }
        }
        return spannableStringBuilder;
    }

    private static int digitCount(int id) {
        return String.valueOf(id).length();
    }

}
