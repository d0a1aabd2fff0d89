package gallaro.local.cap;

import android.content.Intent;
import android.os.Bundle;

import co.boundstate.BranchDeepLinks;

import com.getcapacitor.BridgeActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import eu.wellevex.sdk.ExtraModulesProvider;

import gallaro.local.cap.NavigationDetectingBrowser.NavigationDetectingBrowser;
import gallaro.local.cap.VideoIDPlugin.VideoID;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Analytics and Crashes start before the bridge is built in super.onCreate.
        AppCenter.start(getApplication(), getString(R.string.appCenterSecret),
                Analytics.class, Crashes.class);

        // The SDK modules are loaded from the application context before any plugin is registered.
        ExtraModulesProvider.Companion.loadEidKoinModules(getApplicationContext(), false);

        // Register Branch Custom Plugin
        registerPlugin(BranchDeepLinks.class);

        // Register NavigationDetectingBrowser Custom Plugin
        registerPlugin(NavigationDetectingBrowser.class);

        // Register VideoID Custom Plugin
        registerPlugin(VideoID.class);

        // Must come after every registerPlugin call: BridgeActivity builds the bridge here from
        // the plugins registered so far.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Store the new deep link intent so plugins see the latest one
        this.setIntent(intent);

        // Inform Capacitor app that it was open with an intent
        super.onNewIntent(intent);

    }
}
