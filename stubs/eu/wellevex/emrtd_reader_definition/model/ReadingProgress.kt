// Stand-in for the eMRTD reader's progress steps.
package eu.wellevex.emrtd_reader_definition.model

enum class ReadingProgress {
    TAG_DISCOVERED, OPEN_CARD_FINISH, DG1_FINISH, DG2_FINISH, DG7_FINISH, DG11_FINISH, SOD_FINISH, COM_FINISH
}
