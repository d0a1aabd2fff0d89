package eu.wellevex.sdk.domain.model.mapper

abstract class Mapper<I, O> {
    abstract fun map(model: I): O

    abstract fun inverseMap(model: O): I
}
