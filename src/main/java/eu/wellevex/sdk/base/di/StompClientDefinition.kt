/*
 * Builds the STOMP client for the session's websocket stream from the session endpoint supplier,
 * adding the shared headers, heartbeats and reconnect settings.
 */
package eu.wellevex.sdk.base.di

import android.os.Build
import eu.wellevex.sdk.base.di.qualifiers.QEndPoint
import eu.wellevex.stomp.Stomp
import eu.wellevex.stomp.StompClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StompClientDefinition : (Scope, ParametersHolder) -> StompClient {
  override fun invoke(scope: Scope, parameters: ParametersHolder): StompClient {
    val connectionProvider = Stomp.ConnectionProvider.JWS
    val httpBaseUrl = scope.getScope("videoid.session").get<() -> String>(QEndPoint).invoke()
    val wsBaseUrl = httpBaseUrl.replace("https", "wss", false)
    val videoIDStream = "videoid_stream"
    // When stickySessions is set, its text is appended after "?" as the query string.
    val automaticReconnectPath = if (stickySessions == null)
      "$wsBaseUrl$videoIDStream"
    else
      "$wsBaseUrl$videoIDStream?$stickySessions"

    return Stomp.over(
      connectionProvider,
      automaticReconnectPath,
      headers,
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    )
      .withServerHeartbeat(2000)
      .withClientHeartbeat(2000)
      .withReconnect(2000, 12000)
  }
}
