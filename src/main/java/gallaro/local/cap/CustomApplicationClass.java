package gallaro.local.cap;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import eu.wellevex.sdk.ExtraModulesProvider;

import io.branch.referral.Branch;

public class CustomApplicationClass extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Also here, so that a process restored straight into a video screen finds Koin started.
        ExtraModulesProvider.Companion.loadEidKoinModules(this, false);

        // Enable logging for debugging
        Branch.enableLogging();

        // Under direct boot on API 24+, the Branch instance is not created here until the user is
        // unlocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For API 24 and above, check if the user is completely unlocked.
            UserManager um = getApplicationContext().getSystemService(UserManager.class);
            // If the users credentials are unlocked, create a new Branch instance immediately.
            if (um != null && um.isUserUnlocked()) {
                Branch.getAutoInstance(this);
            }
        } else {
            // For API versions lower than 24, create your Branch instance directly.
            Branch.getAutoInstance(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded by the
        // time onCreate runs.
        MultiDex.install(this);
    }
}
