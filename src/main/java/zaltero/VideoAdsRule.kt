/*
 * Placeholder contract for video rules; its only member is clear, from Clearable.
 */
package zaltero

interface VideoAdsRule : Clearable {
}
