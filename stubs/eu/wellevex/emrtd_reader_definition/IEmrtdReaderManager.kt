// Stand-in for the eMRTD chip reader's interface.
package eu.wellevex.emrtd_reader_definition

import eu.wellevex.emrtd_reader_definition.model.BacCredentials
import eu.wellevex.emrtd_reader_definition.model.EmrtdFile
import eu.wellevex.emrtd_reader_definition.model.ReadingProgress

interface IEmrtdReaderManager {
    fun onProgressReader(listener: (ReadingProgress) -> Unit)

    fun setCredentials(credentials: BacCredentials): IEmrtdReaderManager

    /** The listener gets the files read and the requested files the chip does not hold. */
    fun onDGFileDataListener(vararg files: EmrtdFile, listener: (Map<EmrtdFile, ByteArray>, List<EmrtdFile>) -> Unit)

    fun onAccessError(listener: () -> Unit)

    fun activateReader(active: Boolean)
}
