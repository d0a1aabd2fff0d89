/*
 * Assembles the four STOMP connect headers from suppliers in the "videoid.session" scope. Each
 * supplier is invoked when this definition runs, so the headers hold the session values from the
 * moment the client is created.
 */
package eu.wellevex.sdk.base.di

import eu.wellevex.sdk.base.di.qualifiers.QAuthorization
import eu.wellevex.sdk.base.di.qualifiers.QLanguage
import eu.wellevex.sdk.base.di.qualifiers.QVideoIdService
import eu.wellevex.sdk.domain.model.VideoIdService
import eu.wellevex.stomp.dto.StompHeader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StompHeadersDefinition : (Scope, ParametersHolder) -> List<StompHeader> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): List<StompHeader> {
    val authHeader =
      scope.getScope("videoid.session").get<() -> String>(QAuthorization).invoke()
    val protocolHeader = "1.2"
    // This when is used as an expression, so it must cover every VideoIdService value. Adding an
    // enum constant fails compilation until that constant gets a header name here.
    val videoTypeHeader = when (scope.getScope("videoid.session").get<() -> VideoIdService>(QVideoIdService).invoke()) {
      VideoIdService.VIDEO_ID_SUBSTANTIAL -> "VideoID"
      VideoIdService.VIDEO_ID_MEDIUM -> "VideoScan"
      VideoIdService.SMILE_ID -> "SmileID"
      VideoIdService.CERT_ID -> "CertID"
    }
    val langHeader = scope.getScope("videoid.session").get<() -> String>(QLanguage).invoke()

    return listOf(
      StompHeader("authorization", authHeader),
      StompHeader("communicationProtocol", protocolHeader),
      StompHeader("videoType", videoTypeHeader),
      StompHeader("language", langHeader)
    )
  }
}
