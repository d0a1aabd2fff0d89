// Stand-in for the eMRTD reader's file ids: the chip files it can read.
package eu.wellevex.emrtd_reader_definition.model

enum class EmrtdFile { COM, SOD, DG1, DG2, DG7, DG11 }
