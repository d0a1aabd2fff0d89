/*
 * A Koin qualifier object whose value string names the definition it marks.
 */
package eu.wellevex.sdk.videoid.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.QualifierValue

/**
 * Qualifies the session Unit definition that receives the OTP message template of a Captcha phase.
 */
object QOtpMsg : Qualifier {
    override val value: QualifierValue = "QOtpMsg"
}
