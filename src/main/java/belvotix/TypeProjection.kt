/*
 * Holds no state; substitutions hand back instances as replacements for types.
 */
package belvotix

class TypeProjection
