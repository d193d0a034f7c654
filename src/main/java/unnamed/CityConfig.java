package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen city: its location code, name and forum group. Kept in a preferences file of its own;
 * choosing a city announces it on the event bus.
 */
public class CityConfig {
    public static String cityCode;
    public static String cityName;
    public static int groupId;

    static {
        SharedPreferences prefs = prefs();
        cityCode = prefs.getString("cityCode", "110100");
        cityName = prefs.getString("cityName", "北京");
        groupId = prefs.getInt("groupId", 2);
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("city", Context.MODE_PRIVATE);
    }

    public static void saveCity(String location, String name, int groupId) {
        cityCode = location;
        cityName = name;
        CityConfig.groupId = groupId;
        prefs().edit().putString("cityCode", location).putString("cityName", name).putInt("groupId", groupId).apply();
        EventBus.post(new CityChangedEvent());
    }

    /**
     * Posted after a new city is saved.
     */
    public static class CityChangedEvent {
    }
}
