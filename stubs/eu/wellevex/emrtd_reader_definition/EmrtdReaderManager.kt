// Stand-in for the eMRTD chip reader: the "chip" is the folder named by the system property emrtd.chip.dir (files COM, SOD, DG1...); with none, no chip is ever presented.
package eu.wellevex.emrtd_reader_definition

import eu.wellevex.emrtd_reader_definition.model.BacCredentials
import eu.wellevex.emrtd_reader_definition.model.EmrtdFile
import eu.wellevex.emrtd_reader_definition.model.ReadingProgress
import java.io.File

/**
 * When the reader is activated, the chip folder is read on its own thread, like a chip tapped on
 * the phone. A file BAC in the folder (document number, date of birth, date of expiry, separated by
 * white space) is the key the chip accepts; any other key is refused.
 */
class EmrtdReaderManager : IEmrtdReaderManager {

    private var progressListener: (ReadingProgress) -> Unit = {}
    private var accessErrorListener: () -> Unit = {}
    private var filesListener: (Map<EmrtdFile, ByteArray>, List<EmrtdFile>) -> Unit = { _, _ -> }
    private var credentials: BacCredentials? = null
    private var files: List<EmrtdFile> = emptyList()

    @Volatile
    private var reading: Thread? = null

    override fun onProgressReader(listener: (ReadingProgress) -> Unit) {
        progressListener = listener
    }

    override fun setCredentials(credentials: BacCredentials): IEmrtdReaderManager {
        this.credentials = credentials
        return this
    }

    override fun onDGFileDataListener(vararg files: EmrtdFile, listener: (Map<EmrtdFile, ByteArray>, List<EmrtdFile>) -> Unit) {
        this.files = files.toList()
        filesListener = listener
    }

    override fun onAccessError(listener: () -> Unit) {
        accessErrorListener = listener
    }

    @Synchronized
    override fun activateReader(active: Boolean) {
        reading = null
        if (!active) return
        val chip = System.getProperty(CHIP_DIR)?.let(::File)?.takeIf { it.isDirectory } ?: return
        val key = credentials
        val requested = files
        val thread = Thread { read(chip, key, requested) }.apply { isDaemon = true }
        reading = thread
        thread.start()
    }

    private fun read(chip: File, key: BacCredentials?, requested: List<EmrtdFile>) {
        val self = Thread.currentThread()
        fun step(progress: ReadingProgress): Boolean = (reading === self).also { if (it) progressListener(progress) }

        if (!step(ReadingProgress.TAG_DISCOVERED)) return
        val bac = File(chip, "BAC")
        if (bac.isFile && bac.readText().trim().split(Regex("\\s+")) != key?.let { listOf(it.documentNumber, it.dateOfBirth, it.dateOfExpiry) }) {
            if (reading === self) accessErrorListener()
            return
        }
        if (!step(ReadingProgress.OPEN_CARD_FINISH)) return
        val read = LinkedHashMap<EmrtdFile, ByteArray>()
        for (file in requested) {
            val data = File(chip, file.name).takeIf { it.isFile }?.readBytes() ?: continue
            read[file] = data
            if (!step(ReadingProgress.valueOf("${file.name}_FINISH"))) return
        }
        if (reading === self) filesListener(read, requested - read.keys)
    }

    companion object {
        const val CHIP_DIR = "emrtd.chip.dir"
    }
}
