/*
 * Builds the VideoID control object. The flash, control communication, camera config, video size,
 * camera switching and lifecycle modules come from the "videoid.session" scope. Frame scanning,
 * the barcode, NFC tag, BAC key and NFC response mappers, the Base64 helper, the eMRTD reader
 * manager and the debug flag come from the requesting scope. The shared pictureImageListener value
 * is passed in as well.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.emrtd_reader_definition.IEmrtdReaderManager
import eu.wellevex.sdk.base.di.qualifiers.QDebugMode
import eu.wellevex.sdk.domain.module.IBase64Util
import eu.wellevex.sdk.domain.module.IScanFrame
import eu.wellevex.sdk.domain.module.IVideoSize
import eu.wellevex.sdk.domain.module.camera.IFlash
import eu.wellevex.sdk.domain.module.camera.IGetCameraConfig
import eu.wellevex.sdk.domain.module.camera.ISwitchCamera
import eu.wellevex.sdk.domain.module.lifecycle.ILifecycleManager
import eu.wellevex.sdk.videoid.control.IVideoIdControl
import eu.wellevex.sdk.videoid.control.VideoIdControlImp
import eu.wellevex.sdk.videoid.control.communication.IVideoIdControlCommunication
import eu.wellevex.sdk.videoid.control.model.mapper.BACKeyMapper
import eu.wellevex.sdk.videoid.control.model.mapper.BarcodeFeatureMapper
import eu.wellevex.sdk.videoid.control.model.mapper.NFCReadResponseMapper
import eu.wellevex.sdk.videoid.control.model.mapper.NFCTagMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VideoIdControlDefinition : (Scope, ParametersHolder) -> IVideoIdControl {
  /**
   * The fifteen arguments are positional and must follow VideoIdControlImp's constructor order.
   * The debug flag is the Boolean definition qualified by QDebugMode, and IVideoSize here is taken
   * from the session scope rather than the requesting one.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) =
    VideoIdControlImp(
      scope.get<IScanFrame>(),
      scope.getScope("videoid.session").get<IFlash>(),
      scope.getScope("videoid.session").get<IVideoIdControlCommunication>(),
      scope.getScope("videoid.session").get<IGetCameraConfig>(),
      scope.getScope("videoid.session").get<IVideoSize>(),
      scope.getScope("videoid.session").get<ISwitchCamera>(),
      pictureImageListener,
      scope.get<BarcodeFeatureMapper>(),
      scope.get<NFCTagMapper>(),
      scope.get<BACKeyMapper>(),
      scope.get<NFCReadResponseMapper>(),
      scope.get<Boolean>(QDebugMode),
      scope.get<IBase64Util>(),
      scope.get<IEmrtdReaderManager>(),
      scope.getScope("videoid.session").get<ILifecycleManager>()
    )
}
