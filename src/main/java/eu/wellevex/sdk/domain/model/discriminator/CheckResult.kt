package eu.wellevex.sdk.domain.model.discriminator

/**
 * The outcome of the pre-session requirement checks, as sent in the client terms.
 */
typealias CheckResult = Result
