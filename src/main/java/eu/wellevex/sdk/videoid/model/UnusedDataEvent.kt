/*
 * A plain class with no fields and no data-class equality, so two distinct instances compare
 * unequal.
 */
package eu.wellevex.sdk.videoid.model

internal class UnusedDataEvent
