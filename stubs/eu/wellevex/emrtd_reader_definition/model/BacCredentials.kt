// Stand-in for the eMRTD reader's BAC key: the MRZ fields that open the chip.
package eu.wellevex.emrtd_reader_definition.model

data class BacCredentials(val documentNumber: String, val dateOfBirth: String, val dateOfExpiry: String)
