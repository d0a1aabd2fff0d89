/*
 * Lazy Koin lookup: each call resolves a RoiMapper from the stored scope, qualifier and
 * parameters, returning it typed as RoiMapper instead of the function type's Any?.
 */
package eu.wellevex.sdk.videoid

import eu.wellevex.sdk.videoid.model.mapper.RoiMapper

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class RoiMapperInjection(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> Any? {
    override fun invoke(): RoiMapper {
        return scope.get<RoiMapper>(
            qualifier = qualifier,
            parameters = parameters
        )
    }
}
