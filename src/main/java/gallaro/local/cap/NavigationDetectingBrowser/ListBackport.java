package gallaro.local.cap.NavigationDetectingBrowser;

import java.util.List;

/**
 * Replacement for "List.of" with a single element, for Android versions that lack it.
 */
public final class ListBackport {
    /**
     * Delegates to ListBackportHelper, giving a read-only list of exactly one element.
     */
    public static List listOf(Object es) {
        return ListBackportHelper.listOf(es);
    }
}
