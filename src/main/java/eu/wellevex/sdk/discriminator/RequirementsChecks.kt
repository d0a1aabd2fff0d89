/*
 * Holds one process-wide check result that GetStreamingProtocolUseCase reads when it builds the
 * terms; @Volatile makes a write visible to other threads.
 */
package eu.wellevex.sdk.discriminator

import eu.wellevex.sdk.domain.model.discriminator.CheckResult

/**
 * The last pre-session requirement checks, sent once with the client terms.
 */
@Volatile
private var checkRequirementsResult: CheckResult? = null

fun setCheckRequirementsResult(result: CheckResult?) {
    checkRequirementsResult = result
}

fun getCheckRequirementsResult(): CheckResult? = checkRequirementsResult
