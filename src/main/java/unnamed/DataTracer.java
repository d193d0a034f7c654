/*
 * Builds tracking events and writes each one to the debug log through AppLog. newEvent() starts an
 * Event, its chained setters fill in the page, the name and the parameters, and send(), commit()
 * or track() logs one line. The track* shortcuts build and send in a single call, and they never
 * set a page.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own event tracker: an event has a page, a name and parameters, and is written to the
 * log when sent.
 */
public class DataTracer {
    private static final DataTracer INSTANCE = new DataTracer();

    public static DataTracer getInstance() {
        return INSTANCE;
    }

    public static Event newEvent() {
        return new Event();
    }

    public void trackBannerClick() {
        newEvent().setEvent("click.banner").send();
    }

    public void trackRecClick(String item) {
        newEvent().setEvent("click.rec").put("item", item).send();
    }

    public void trackShare(String link, String provider) {
        newEvent().setEvent("share").put("link", link).put("provider", provider).send();
    }

    /**
     * One event; the builder names the callers use are synonyms.
     */
    public static class Event {
        private String page;
        private String name;
        /**
         * Insertion order is kept, so parameters are logged in the order they were put. Putting
         * the same key again replaces its value but keeps the key's first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Event page(String page) {
            this.page = page;
            return this;
        }

        public Event setPage(String page) {
            return page(page);
        }

        public Event setUrl(String page) {
            return page(page);
        }

        public Event event(String name) {
            this.name = name;
            return this;
        }

        public Event setEvent(String name) {
            return event(name);
        }

        public Event setAction(String name) {
            return event(name);
        }

        public Event name(String name) {
            return event(name);
        }

        public Event put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Event putData(String key, String value) {
            return put(key, value);
        }

        public Event param(String key, String value) {
            return put(key, value);
        }

        public Event label(String label) {
            return put("label", label);
        }

        /**
         * String concatenation prints an unset page or name as "null", and an empty map prints as
         * "{}". So trackBannerClick logs "null click.banner {}".
         */
        public void send() {
            AppLog.debug("DataTracer", page + " " + name + " " + params);
        }

        public void commit() {
            send();
        }

        public void track() {
            send();
        }
    }
}
