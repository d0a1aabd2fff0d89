package eu.wellevex.sdk.domain.model.terms

import eu.wellevex.sdk.domain.Generated
import eu.wellevex.sdk.domain.model.discriminator.CheckResult
import eu.wellevex.sdk.domain.model.terms.capabilities.Capabilities

@Generated
data class ClientTerms (
    val idType: Int?,
    val allowedIdtypes: IntArray?,
    val userEnvironment: UserEnvironment,
    val capabilities: Capabilities,
    val requirementsChecks: CheckResult?
) {
    // Compares the allowed id types by content rather than by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClientTerms

        if (idType != other.idType) return false
        if (allowedIdtypes != null) {
            if (other.allowedIdtypes == null) return false
            if (!allowedIdtypes.contentEquals(other.allowedIdtypes)) return false
        } else if (other.allowedIdtypes != null) return false
        if (userEnvironment != other.userEnvironment) return false
        if (capabilities != other.capabilities) return false
        if (requirementsChecks != other.requirementsChecks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = idType ?: 0
        result = 31 * result + (allowedIdtypes?.contentHashCode() ?: 0)
        result = 31 * result + userEnvironment.hashCode()
        result = 31 * result + capabilities.hashCode()
        result = 31 * result + (requirementsChecks?.hashCode() ?: 0)
        return result
    }
}
