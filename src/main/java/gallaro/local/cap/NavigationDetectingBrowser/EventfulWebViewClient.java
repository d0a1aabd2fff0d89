/*
 * Watches WebView history updates and ends its NavigationDetectingBrowserActivity with RESULT_OK
 * and the reached URL once navigation meets a stop condition. In skip-close mode only a URL
 * containing returnUrl stops it; otherwise any URL whose host is not in allowedDomains does.
 * urlParser supplies the host for that check and for the activity's allowed list, and
 * onPageFinished asks the activity to refresh its lock icon.
 */
package gallaro.local.cap.NavigationDetectingBrowser;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class EventfulWebViewClient extends WebViewClient {

    private final List<String> allowedDomains;
    private final NavigationDetectingBrowserActivity activity;
    private final Boolean skipClose;
    private final String returnUrl;

    public EventfulWebViewClient(List<String> allowedDomains, NavigationDetectingBrowserActivity activity, Boolean skipClose, String returnUrl) {
        super();

        this.allowedDomains = allowedDomains;
        this.activity = activity;
        this.skipClose = skipClose;
        this.returnUrl = returnUrl;
    }

    public static String urlParser(String url) {

        if (url == null) {
            return "";
        }

        String[] parts = url.split("/");

        if (url.contains("http://") || url.contains("https://") ) {
            return parts[2];
        } else {
            return parts[0];
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The page's certificate is known only once it has loaded.
        activity.configureLockIcon();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        // when enabled, only on return URL, closes
        if (skipClose && url.contains(returnUrl)) {
            // With an empty returnUrl every URL contains it, so the first history update closes
            // the activity.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("url", url);
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
            return;
        } else if (skipClose) { // Don't close when on skip close
            return;
        }

        String hostName = urlParser(url);
        Boolean isAllowed = allowedDomains.contains(hostName);
        if (!isAllowed) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("url", url);
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
        }
    }
}
