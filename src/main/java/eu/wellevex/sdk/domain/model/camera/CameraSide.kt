/*
 * The camera a capture uses, either front or back.
 */
package eu.wellevex.sdk.domain.model.camera

enum class CameraSide { FRONT, BACK }
