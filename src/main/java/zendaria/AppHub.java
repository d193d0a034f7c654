/*
 * Holds static state shared across the class: a volatile singleton slot, an application Context,
 * and a private cache wrapping a Long-to-Integer map. Command gives numeric codes names.
 */
package zendaria;

import android.content.Context;

import java.util.HashMap;

public class AppHub {

    public static volatile AppHub instance = null;
    public static Context context = null;
    private static Cache cache = new Cache();

    static class Cache {
        HashMap<Long, Integer> map = new HashMap<>();
    }

    public enum Command {

        UNKNOWN(0), USERID(1), INFO(2), HARDMATCH(3), NORMAL(5), POST(6), TOAST(10), ALERT(11), KILLPROCESS(12), CALLBACK(13);

        public final int cmd;

        private Command(int cmd) {
            this.cmd = cmd;
        }

        /**
         * fromCode scans linearly. Codes with no constant, such as 4 or 7, map to UNKNOWN, never
         * to null.
         */
        public static Command fromCode(int code) {
            Command[] commands = values();
            for (Command command : commands) {
                if (command.cmd == code) {
                    return command;
                }
            }
            return UNKNOWN;
        }

    }

}
