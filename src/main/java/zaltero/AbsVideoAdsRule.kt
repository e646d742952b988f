/*
 * Empty base for video rules that adds only a private tag.
 */
package zaltero

abstract class AbsVideoAdsRule : VideoAdsRule {
    private val tag: String = AbsVideoAdsRule::class.java.simpleName
}
