/*
 * Holds feedback text privately; equality and toString still use it.
 */
package eu.wellevex.sdk.domain.module

data class Feedback(private val description: String)
