// Stand-in for the Xiaomi push SDK's Logger (com.xiaomi.mipush.sdk; not served by any registry): the
// stand-in's push client writes its log lines through the logger set here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Holds the one logger of the push client.
 */
public class Logger {
    private static volatile LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        if (newLogger != null) {
            newLogger.setTag("MiPush");
        }
        logger = newLogger;
    }

    static void log(String content) {
        LoggerInterface current = logger;
        if (current != null) {
            current.log(content);
        }
    }
}
