/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package storage;

public class PrefHelper {
    private static final PrefHelper INSTANCE = new PrefHelper();

    public static PrefHelper getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
    }

    public void clear() {
    }
}
