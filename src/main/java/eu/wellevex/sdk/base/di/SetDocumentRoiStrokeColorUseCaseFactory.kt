/*
 * Creates a SetDocumentRoiStrokeColorUseCase around the IVideoId resolved from the
 * "videoid.session" scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.SetDocumentRoiStrokeColorUseCase
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetDocumentRoiStrokeColorUseCaseFactory : Function2<Scope, ParametersHolder, SetDocumentRoiStrokeColorUseCase> {
    /**
     * The lookup goes through the named session scope rather than the scope passed in, so the call
     * fails unless that scope is open and defines IVideoId.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetDocumentRoiStrokeColorUseCase {
        return SetDocumentRoiStrokeColorUseCase(
            scope.getScope("videoid.session").get<IVideoId>()
        )
    }
}
