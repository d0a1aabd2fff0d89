/*
 * Documented annotation, kept at runtime, usable on classes, type uses and files.
 */
package eu.wellevex.sdk.domain

@MustBeDocumented
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS, AnnotationTarget.FILE)
@Retention(AnnotationRetention.RUNTIME)
annotation class Generated
