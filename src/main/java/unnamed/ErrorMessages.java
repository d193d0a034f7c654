package unnamed;

import android.util.SparseArray;

/**
 * Local texts for the server's error codes; a code without one gets null, and the server's own
 * errors are shown instead.
 */
public class ErrorMessages {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(2009, "验证码错误");
        MESSAGES.put(2018, "登录已失效，请重新登录");
        MESSAGES.put(2023, "请输入图形验证码");
    }

    public static String getByCode(int code) {
        return MESSAGES.get(code);
    }
}
