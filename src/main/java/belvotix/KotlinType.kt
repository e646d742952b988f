/*
 * A type as a constructor and its argument projections; substitutions read the constructor's
 * declaration.
 */
package belvotix

class KotlinType(val constructor: TypeConstructor, val arguments: List<TypeProjection>)
