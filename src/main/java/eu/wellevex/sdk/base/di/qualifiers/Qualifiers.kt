/*
 * String-named Koin qualifiers; a definition and every get or inject of it must use the same
 * value, or Koin finds no definition or picks the wrong one of the same type.
 */
package eu.wellevex.sdk.base.di.qualifiers

import org.koin.core.qualifier.named

/**
 * Tell apart the definitions that share a JVM type: the Function0 session values, the Unit hooks,
 * the two render views, the Boolean debug flag and the waiting monitor.
 */
val QEndPoint = named("QEndPoint")
val QAuthorization = named("QAuthorization")
val QLanguage = named("QLanguage")
val QVideoIdService = named("QVideoIdService")
val QIdDocument = named("QIdDocument")
val QIdDocuments = named("QIdDocuments")
val QDebugMode = named("QDebugMode")
val QDebugAdHocStreaming = named("QDebugAdHocStreaming")
val QPreviewImageToJPEG = named("QPreviewImageToJPEG")
val QLocalRender = named("QLocalRender")
val QRemoteRender = named("QRemoteRender")
val QWaitingObject = named("QWaitingObject")
