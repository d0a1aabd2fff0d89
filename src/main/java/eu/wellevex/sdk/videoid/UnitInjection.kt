/*
 * Lazy Koin lookup: each call asks the stored scope for a Unit definition with the stored
 * qualifier and parameters; Koin's get throws if no definition matches.
 */
package eu.wellevex.sdk.videoid

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class UnitInjection(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any? {
    override fun invoke(): Unit {
        return scope.get<Unit>(
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
