package belvotix

/**
 * [declaration] is the type parameter this constructor stands for, or null for a class type.
 */
class TypeConstructor(val parameters: List<TypeParameter>, val declaration: TypeParameter?)
