/*
 * Contract for a use case that yields exactly one value or an error.
 */
package eu.wellevex.sdk.domain.interactor.type

import io.reactivex.Single

interface SingleUseCase<T> {
    fun execute(): Single<T>
}
