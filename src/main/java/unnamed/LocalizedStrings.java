/*
 * Looks up strings by integer key in per-locale maps held in a static cache, falling back to the
 * zh-CN map when no map matches the current locale.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class LocalizedStrings
{
  private static final byte[] emptyBytes = new byte[0];
  private static volatile boolean localizationDisabled = true;
  private static Map<String, HashMap<Integer, String>> localeStringCache = new HashMap(512);

  public static String getLocalizedString(int resKey)
  {
    String result = null;
    // While localizationDisabled stays true, as it does at start, every lookup returns null.
    if (!localizationDisabled)
    {
      Locale currentLocale = LocaleHolder.getCurrentLocale();
      HashMap<Integer, String> languagePair = getLocaleMap(currentLocale);
      if (languagePair != null) {
        // A key missing from the chosen map also gives null.
        result = languagePair.get(resKey);
      }
    }
    return result;
  }

  private static HashMap<Integer, String> getLocaleMap(Locale locale) {
    // For the locale en_US the keys tried are en-US, then en, then zh-CN.
    HashMap<Integer, String> result = localeStringCache.get(locale.getLanguage() + "-" + locale.getCountry());
    if (result == null)
    {
      result = localeStringCache.get(locale.getLanguage());
      if (result == null) {
        Iterator<String> iterator = localeStringCache.keySet().iterator();
        if (iterator.hasNext()) {
          String key = iterator.next();
          if (!locale.getLanguage().equalsIgnoreCase(key.substring(0, 2)));
        }
        result = localeStringCache.get("zh-CN");
      }
    }
    return result;
  }
}
