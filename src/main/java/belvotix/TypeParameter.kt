package belvotix

/**
 * Parameter number [index] of its declaration; [typeConstructor] is the constructor of the type
 * that names this parameter.
 */
class TypeParameter(val index: Int, val isRecursive: Boolean) {
    val typeConstructor: TypeConstructor = TypeConstructor(emptyList(), this)
}
