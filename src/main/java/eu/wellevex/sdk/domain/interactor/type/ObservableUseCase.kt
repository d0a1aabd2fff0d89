/*
 * Contract for a use case that emits a stream of values and takes no input.
 */
package eu.wellevex.sdk.domain.interactor.type

import io.reactivex.Observable

/**
 * Returns the stream on each call; scheduling is left to the subscriber.
 */
interface ObservableUseCase<T> {
    fun execute(): Observable<T>
}
