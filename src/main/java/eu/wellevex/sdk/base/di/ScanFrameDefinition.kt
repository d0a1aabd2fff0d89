/*
 * Builds the frame scanner. It combines the session's image source with the picture scaling, area
 * extraction and barcode decoder modules of the requesting scope. It also takes a callback that
 * ScanFrameCallback produces from that same scope, and milliseconds as its time unit.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.domain.module.IScanFrame
import eu.wellevex.sdk.domain.module.image.IExtractPictureImageArea
import eu.wellevex.sdk.domain.module.image.IImageSource
import eu.wellevex.sdk.domain.module.image.IScalePictureImage
import eu.wellevex.sdk.modules.scan.ScanFrameImp
import eu.wellevex.sdk.modules.scan.barcode.IBarcodeDecoder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

internal object ScanFrameDefinition : (Scope, ParametersHolder) -> IScanFrame {
  override fun invoke(scope: Scope, parameters: ParametersHolder) =
    ScanFrameImp(
      scope.getScope("videoid.session").get<IImageSource>(),
      scope.get<IScalePictureImage>(),
      scope.get<IExtractPictureImageArea>(),
      scope.get<IBarcodeDecoder>(),
      TimeUnit.MILLISECONDS,
      scope.ScanFrameCallback()
    )
}
