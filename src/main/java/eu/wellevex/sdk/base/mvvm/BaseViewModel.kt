/*
 * Base for the SDK's view models, tying every registered Rx subscription to the view model's
 * lifetime.
 */
package eu.wellevex.sdk.base.mvvm

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the view model's Rx subscriptions and disposes them all when the view model is cleared.
 */
abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        // clear() disposes every held subscription but leaves the composite usable, unlike
        // dispose().
        disposables.clear()
        super.onCleared()
    }
}
