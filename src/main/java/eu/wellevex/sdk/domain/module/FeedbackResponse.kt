/*
 * Wraps a private id, exposed only through equality and toString.
 */
package eu.wellevex.sdk.domain.module

@Suppress("MemberVisibilityCanBePrivate")
data class FeedbackResponse(private val id: String)
