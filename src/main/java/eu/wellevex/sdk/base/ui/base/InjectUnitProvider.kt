/*
 * Wraps a Koin lookup as a no-argument function, so each call repeats the lookup from the
 * component's default scope.
 */
package eu.wellevex.sdk.base.ui.base

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class InjectUnitProvider(private val callbacks: ComponentCallbacks,
                     private val qualifier: Qualifier?,
                     private val function: (() -> ParametersHolder)?) : () -> Any? {

    /**
     * The qualifier and parameters factory may be null, in which case Koin resolves without them.
     */
    override operator fun invoke(): Any? = callbacks.getDefaultScope().get<Unit>(Unit::class, qualifier, function)
}
