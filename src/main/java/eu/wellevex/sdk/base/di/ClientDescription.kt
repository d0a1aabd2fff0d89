/*
 * Describes this device for the client terms. userEnvironment gives the platform name, Android
 * release, manufacturer and model, and SDK level as text. capabilities reads, at call time, the
 * camera, flash and microphone features, whether an NFC adapter exists and is enabled, and whether
 * camera and audio recording are granted, and it offers both WebRTC and adhoc streaming.
 */
package eu.wellevex.sdk.base.di

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Build
import androidx.core.content.ContextCompat
import eu.wellevex.sdk.domain.model.terms.UserEnvironment
import eu.wellevex.sdk.domain.model.terms.capabilities.AdhocProperties
import eu.wellevex.sdk.domain.model.terms.capabilities.AdjustableProperties
import eu.wellevex.sdk.domain.model.terms.capabilities.CamerasCapabilities
import eu.wellevex.sdk.domain.model.terms.capabilities.Capabilities
import eu.wellevex.sdk.domain.model.terms.capabilities.DeviceCapabilities
import eu.wellevex.sdk.domain.model.terms.capabilities.NfcProperties
import eu.wellevex.sdk.domain.model.terms.capabilities.Properties
import eu.wellevex.sdk.domain.model.terms.capabilities.ProtocolCapabilities
import eu.wellevex.sdk.domain.model.terms.capabilities.WebRTCProperties

/**
 * The device and the protocols this client offers in its client terms. Adhoc sends JPEG frame
 * captures and an H.264 stream whose width, fps and bitrate the server chooses in Stream.Start.
 */
internal fun userEnvironment() =
  UserEnvironment("Android", Build.VERSION.RELEASE, "${Build.MANUFACTURER} ${Build.MODEL}", Build.VERSION.SDK_INT.toString())

/**
 * Read fresh on every call, so it reflects permissions and NFC state at that moment.
 */
internal fun capabilities(context: Context): Capabilities {
  val features = context.packageManager
  // Null means no adapter, so NFC is reported as absent and, through the null-safe check, as
  // disabled.
  val nfc = NfcAdapter.getDefaultAdapter(context)
  fun granted(permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
  // The arguments are positional: flash, microphone and NFC presence; then the front and back
  // cameras; then audio and camera permission; then NFC enabled.
  return Capabilities(
    DeviceCapabilities(
      features.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH),
      features.hasSystemFeature(PackageManager.FEATURE_MICROPHONE),
      nfc != null,
      CamerasCapabilities(
        features.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT),
        features.hasSystemFeature(PackageManager.FEATURE_CAMERA)
      ),
      Properties(granted(Manifest.permission.RECORD_AUDIO)),
      Properties(granted(Manifest.permission.CAMERA)),
      NfcProperties(nfc?.isEnabled == true)
    ),
    ProtocolCapabilities(
      webrtc = true,
      adhoc = true,
      adhocProperties = AdhocProperties(1, listOf("image/jpeg", "video/h264"), AdjustableProperties(true, true, true)),
      webrtcProperties = WebRTCProperties(1)
    )
  )
}
