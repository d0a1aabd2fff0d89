/*
 * Encodes bytes as one Base64 string through Android's Base64 with NO_WRAP, which suppresses the
 * line breaks that the default flags insert.
 */
package eu.wellevex.sdk.modules_framework.util

import android.util.Base64
import eu.wellevex.sdk.domain.module.IBase64Util

/**
 * Standard Base64 on one line, without line breaks.
 */
class Base64UtilImp : IBase64Util {
    override fun toString(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
