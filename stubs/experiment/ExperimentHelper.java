/*
 * Stand-in for the maker's ad SDK, which is not rebuilt here: it shows no ad and ends each flow
 * as its callers expect when no ad is shown.
 */
package experiment;

public class ExperimentHelper {
    public static boolean isExpMode() {
        return false;
    }

    public static String getSsid() {
        return null;
    }
}
