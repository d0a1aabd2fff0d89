/*
 * Lazy Koin lookup: each call resolves a HighLightsMapper from the stored scope with the stored
 * qualifier and parameters, narrowing the Any? return of the function type to the concrete mapper.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.videoid.model.mapper.HighLightsMapper

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class HighLightsMapperInjection(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any? {
    override fun invoke(): HighLightsMapper {
        return scope.get<HighLightsMapper>(
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
