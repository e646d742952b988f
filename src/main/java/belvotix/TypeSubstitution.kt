/*
 * Finds replacement type projections for type constructors. create pairs a constructor's
 * parameters with its arguments. It does this by position through IndexedParametersSubstitution,
 * or, when the first parameter is recursive, through a map keyed by each parameter's own
 * constructor. The map-backed variant answers substitute(KotlinType) from the type's constructor
 * alone.
 */
package belvotix

public abstract class TypeSubstitution : TypeWrapper() {

    /**
     * Only the key's constructor is looked up, so List<Int> and List<String> get the same
     * replacement.
     */
    override fun substitute(key: KotlinType): TypeProjection? = getReplacement(key.constructor)

    public abstract fun getReplacement(key: TypeConstructor): TypeProjection?

    companion object Factory{
        @JvmStatic
        public fun create(
            typeConstructor: TypeConstructor,
            arguments: List<TypeProjection>
        ): TypeWrapper {
            val parameters = typeConstructor.parameters
            val firstParameter = parameters.firstOrNull()
            // zip stops at the shorter list: with 2 parameters and 3 arguments, the third argument
            // is dropped and gets no entry in the map.
            return if (firstParameter != null && firstParameter.isRecursive) {
                // Substitute by type constructor instead of by parameter index
                createSubstitution(typeConstructor.parameters.map { it.typeConstructor }.zip(arguments).toMap())
            } else IndexedParametersSubstitution(parameters, arguments)
        }

        @JvmStatic
        public fun ofMap(map: Map<TypeConstructor, TypeProjection>): TypeSubstitution = createSubstitution(map, approximate = false)

        public fun fromKotlinType(kotlinType: KotlinType): TypeWrapper = create(kotlinType.constructor, kotlinType.arguments)

        public fun createSubstitution(
            map: Map<TypeConstructor, TypeProjection>,
            approximate: Boolean = false,
        ): TypeSubstitution {
            return MapSubstitution(map, approximate)
        }

        private class MapSubstitution(
            private val map: Map<TypeConstructor, TypeProjection>,
            private val allowApproximation: Boolean
        ) : TypeSubstitution() {

            override fun isApproximation(): Boolean = allowApproximation

            override fun isEmpty(): Boolean = map.isEmpty()
            override fun getReplacement(key: TypeConstructor): TypeProjection? = map[key]
        }

    }
}
