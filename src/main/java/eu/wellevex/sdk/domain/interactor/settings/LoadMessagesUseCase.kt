/*
 * Exposes the repository's message load as a use case; when the loading starts is up to
 * loadMessages' own Completable.
 */
package eu.wellevex.sdk.domain.interactor.settings

import eu.wellevex.sdk.domain.interactor.type.CompletableUseCase
import eu.wellevex.sdk.domain.module.IRepository

class LoadMessagesUseCase(private val repository: IRepository) : CompletableUseCase {
    override fun execute() = repository.loadMessages()
}
