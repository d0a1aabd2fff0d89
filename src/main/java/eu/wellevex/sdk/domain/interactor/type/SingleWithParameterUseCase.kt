/*
 * Contract that maps one input of type P to a single result of type T.
 */
package eu.wellevex.sdk.domain.interactor.type

import io.reactivex.Single

interface SingleWithParameterUseCase<P, T> {
    fun execute(parameter: P): Single<T>
}
