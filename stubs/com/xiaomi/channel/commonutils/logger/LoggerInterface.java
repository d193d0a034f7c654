// Stand-in for the Xiaomi push SDK's LoggerInterface (com.xiaomi.channel.commonutils.logger; not
// served by any registry).
package com.xiaomi.channel.commonutils.logger;

/**
 * Where the push SDK writes its log lines.
 */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
