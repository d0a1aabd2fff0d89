/*
 * Builds the video source buffer. Frames come from the session's image source, while IH264Encoder,
 * IYuvScale, IYuvToRGBA, IVideoSize, the debug flag and IJavaExecutor come from the requesting
 * scope, together with the shared previewImageListener value.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.base.di.qualifiers.QDebugMode
import eu.wellevex.sdk.domain.module.IH264Encoder
import eu.wellevex.sdk.domain.module.IJavaExecutor
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.streaming.IMediaSourceBuffer
import eu.wellevex.sdk.domain.module.videoid.IYuvScale
import eu.wellevex.sdk.domain.module.videoid.IYuvToRGBA
import eu.wellevex.sdk.modules.video.VideoSourceBufferImp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoSourceBufferDefinition : (Scope, ParametersHolder) -> IMediaSourceBuffer {
  /**
   * Only IImageSource is taken from the "videoid.session" scope, so that scope must be open when
   * this definition is resolved.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) =
    VideoSourceBufferImp(
      scope.getScope("videoid.session").get<IImageSource>(),
      scope.get<IH264Encoder>(),
      scope.get<IYuvScale>(),
      scope.get<IYuvToRGBA>(),
      scope.get<IVideoSize>(),
      previewImageListener,
      scope.get<Boolean>(QDebugMode),
      scope.get<IJavaExecutor>()
    )
}
