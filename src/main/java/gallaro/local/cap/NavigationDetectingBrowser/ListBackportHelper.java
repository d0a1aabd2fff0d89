package gallaro.local.cap.NavigationDetectingBrowser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListBackportHelper {
    /**
     * A null element throws NullPointerException. The returned list rejects changes with
     * UnsupportedOperationException.
     */
    public static List listOf(Object es) {
        List<Object> list = new ArrayList<Object>(1);
        list.add(Objects.requireNonNull(es));
        return Collections.unmodifiableList(list);
    }
}
