/*
 * Builds the frames capture scheduler for Koin. The image source and the priority sender come from
 * the "videoid.session" scope, and every other collaborator comes from the requesting scope, along
 * with the shared frameCaptureListener value.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.base.di.qualifiers.QDebugMode
import eu.wellevex.sdk.base.di.qualifiers.QPreviewImageToJPEG
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.videoid.IYuvScale
import eu.wellevex.sdk.videoid.adhoc.capture.FramesCaptureSchedulerImp
import eu.wellevex.sdk.videoid.adhoc.capture.IFramesCaptureScheduler
import eu.wellevex.sdk.videoid.priority_send.IPrioritySend
import eu.wellevex.sdk.videoid.priority_send.model.ElementBase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FramesCaptureSchedulerDefinition : (Scope, ParametersHolder) -> IFramesCaptureScheduler {
  /**
   * The arguments are positional, so they must stay in FramesCaptureSchedulerImp's constructor
   * order. Each untyped get call infers its type from the matching constructor parameter, and
   * QPreviewImageToJPEG picks one definition among several of that type.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) =
    FramesCaptureSchedulerImp(
      scope.getScope("videoid.session").get<IImageSource>(),
      scope.get<IYuvScale>(),
      scope.get<IVideoSize>(),
      scope.get(QPreviewImageToJPEG),
      scope.get(),
      frameCaptureListener,
      scope.getScope("videoid.session").get<IPrioritySend<ElementBase<*>>>(),
      scope.get<Boolean>(QDebugMode)
    )
}
