/*
 * Concatenates byte arrays using a single allocation sized by the sum of their lengths.
 */
package eu.wellevex.sdk.domain

/**
 * Joins the arrays in list order into one array.
 */
fun List<ByteArray>.toByteArray(): ByteArray {
    val out = ByteArray(sumOf { it.size })
    var offset = 0
    // offset moves on by each size; arrays of 2 and 3 bytes fill indices 0 to 1, then 2 to 4.
    forEach { it.copyInto(out, offset); offset += it.size }
    return out
}
