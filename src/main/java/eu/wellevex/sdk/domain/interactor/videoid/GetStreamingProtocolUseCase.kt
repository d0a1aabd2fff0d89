/*
 * Sends the terms through repository.streamingProtocol and completes as that call does.
 * Completable.defer builds ClientTerms anew on every subscription, so idType, allowedIdtypes and
 * the stored check result are read at that moment, not at construction or when execute is called.
 * A check result set after subscription is not sent.
 */
package eu.wellevex.sdk.domain.interactor.videoid

import eu.wellevex.sdk.discriminator.getCheckRequirementsResult
import eu.wellevex.sdk.domain.interactor.type.CompletableUseCase
import eu.wellevex.sdk.domain.model.terms.ClientTerms
import eu.wellevex.sdk.domain.model.terms.UserEnvironment
import eu.wellevex.sdk.domain.model.terms.capabilities.Capabilities
import eu.wellevex.sdk.domain.module.IRepository

import io.reactivex.Completable

/**
 * Sends the client terms; the repository hands on the protocol and connection settings it gets
 * back. idType and allowedIdtypes are read when the terms are built.
 */
class GetStreamingProtocolUseCase(
    private val repository: IRepository,
    private val idType: () -> Int?,
    private val allowedIdtypes: () -> Array<Int>?,
    private val userEnvironment: UserEnvironment,
    private val capabilities: Capabilities
) : CompletableUseCase {
    override fun execute(): Completable = Completable.defer {
        repository.streamingProtocol(
            ClientTerms(
                idType(),
                allowedIdtypes()?.toIntArray(),
                userEnvironment,
                capabilities,
                getCheckRequirementsResult()
            )
        )
    }
}
