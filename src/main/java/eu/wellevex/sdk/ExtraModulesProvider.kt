/*
 * Starts the process-wide Koin context with the SDK's modules, tied to one Application. Repeated
 * calls for the same Application keep the running context, so the debug flag takes effect only
 * when Koin actually starts.
 */
package eu.wellevex.sdk

import android.content.Context
import eu.wellevex.sdk.base.di.sdkModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class ExtraModulesProvider {

    companion object {
        /**
         * Starts Koin with the SDK modules once per Application. A recreated activity finds Koin
         * started for the same Application and leaves it, with any open session, as it is. Koin's
         * context is static, so one left by an earlier Application (a test's) is replaced.
         */
        fun loadEidKoinModules(context: Context, debugMode: Boolean) {
            // The Boolean is the debug mode: a release app passes false, and it feeds QDebugMode, the only Boolean the SDK's definitions read.
            val application = context.applicationContext
            val koin = GlobalContext.getOrNull()
            // The identity check on the registered Context tells the same Application from an
            // earlier one; Host's debug step calls stopKoin first to get past it.
            if (koin != null && koin.getOrNull<Context>() === application) return
            if (koin != null) stopKoin()
            startKoin {
                androidContext(application)
                modules(sdkModules(debugMode))
            }
        }
    }
}
