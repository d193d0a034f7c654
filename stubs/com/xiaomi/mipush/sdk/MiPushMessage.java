// Stand-in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk; not served by any registry).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * A push message and its content text.
 */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
