// Stand-in for the Testin A/B testing SDK (not served by any registry): every flag answers its
// default, and tracked events go nowhere.
package cn.testin.analysis;

public class TestinApi {
    public static boolean getBooleanFlag(String name, boolean defaultValue) {
        return defaultValue;
    }

    public static void track(String event) {
    }
}
