/*
 * Exposes a static current locale, which LocalizedStrings reads for lookups.
 */
package unnamed;

import java.util.Locale;

public class LocaleHolder
{
  public static Locale getCurrentLocale()
  {
    return currentLocale;
  }

  private static Locale currentLocale;
}
