package belvotix

abstract class TypeWrapper {

    /**
     * The replacement for [key], or null when this substitution leaves it as it is.
     */
    abstract fun substitute(key: KotlinType): TypeProjection?

    open fun isApproximation(): Boolean = false

    open fun isEmpty(): Boolean = false
}
