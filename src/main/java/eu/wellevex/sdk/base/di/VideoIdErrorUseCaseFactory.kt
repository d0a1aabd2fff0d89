/*
 * Builds a VideoIdErrorUseCase from three dependencies, IVideoId, IBackMessages and IVideoIdSend,
 * all resolved from the "videoid.session" Koin scope.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.interactor.videoid.VideoIdErrorUseCase
import eu.wellevex.sdk.domain.module.IBackMessages
import eu.wellevex.sdk.domain.module.videoid.IVideoId
import eu.wellevex.sdk.domain.module.videoid.IVideoIdSend
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoIdErrorUseCaseFactory : Function2<Scope, ParametersHolder, VideoIdErrorUseCase> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoIdErrorUseCase {
        // The scope is looked up by id once for each dependency, and all three lookups use the
        // same id. Arguments are positional, so their order must match the constructor. A missing
        // scope or definition makes Koin throw before anything is constructed.
        return VideoIdErrorUseCase(
            scope.getScope("videoid.session").get<IVideoId>(),
            scope.getScope("videoid.session").get<IBackMessages>(),
            scope.getScope("videoid.session").get<IVideoIdSend>()
        )
    }
}
