/*
 * Capacitor plugin whose open starts the browser activity for a result and whose close broadcasts
 * an action that activity listens for. When the activity ends, onBrowserFinished turns its result
 * code into an onSuccess, onCancelled or onError listener event.
 */
package gallaro.local.cap.NavigationDetectingBrowser;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Objects;

/**
 * NavigationDetectingBrowser Custom Capacitor Plugin (Android native part)
 */
@CapacitorPlugin(name = "NavigationDetectingBrowser")
public class NavigationDetectingBrowser extends Plugin {

    /**
     * RESULT_OK carries the reached URL to onSuccess; RESULT_CANCELED comes from the back button,
     * back press or close broadcast and gives onCancelled; RESULT_FIRST_USER gives onError.
     */
    @ActivityCallback
    public void onBrowserFinished(PluginCall call, ActivityResult result) {
        if(result.getResultCode() == Activity.RESULT_OK) {
            JSObject ret = new JSObject();
            // Every RESULT_OK the browser sets comes with an intent holding the "url" extra.
            ret.put(
                    "url",
                    result.getData().getStringExtra("url")
            );
            notifyListeners("onSuccess", ret);
        }

        if(result.getResultCode() == Activity.RESULT_CANCELED) {
            notifyListeners("onCancelled", null);
        }

        if(result.getResultCode() == Activity.RESULT_FIRST_USER) {
            notifyListeners("onError", null);
        }
    }

    @PluginMethod
    public void open(PluginCall call) {
        String url = call.getString("url");
        String returnUrl = call.getString("returnUrl", "");
        // Only the exact string "yes" turns skip-close on; a missing value defaults to "no".
        Boolean skipClose = Objects.equals(call.getString("skipClose", "no"), "yes");
        JSObject listener = call.getObject("onPageChange");

        // Without a url or an onPageChange object nothing is started.
        if (url == null || listener == null) {
            return;
        }

        Intent intent = new Intent(getActivity().getApplicationContext(), NavigationDetectingBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("returnUrl", returnUrl);
        intent.putExtra("skipClose", skipClose);
        // The string names the @ActivityCallback method above, so renaming one requires renaming
        // the other.
        startActivityForResult(call, intent, "onBrowserFinished");
    }

    @PluginMethod
    public void close(PluginCall call) {
        // This action must match the filter the browser activity registers.
        Intent intent = new Intent("gallaro.local.cap.CLOSE_NAV_DET_BROWSER");
        getActivity().sendBroadcast(intent);
    }
}
