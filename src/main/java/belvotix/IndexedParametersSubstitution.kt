package belvotix

/**
 * Substitutes by index: a type naming parameter i of [parameters] becomes argument i.
 */
class IndexedParametersSubstitution(
    private val parameters: List<TypeParameter>,
    private val arguments: List<TypeProjection>
) : TypeWrapper() {

    override fun substitute(key: KotlinType): TypeProjection? {
        val parameter = key.constructor.declaration ?: return null
        val index = parameter.index
        return if (index < parameters.size && index < arguments.size && parameters[index] == parameter) {
            arguments[index]
        } else null
    }
}
