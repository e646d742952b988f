/*
 * Builds a rule registry that maps the ids 200 to 204 to one new instance of each banner rule. The
 * constructor is private, so a registry can only come from factory().create(), which runs
 * registerRules on the new instance before returning it.
 */
package ads.banner.rules

import registry.BaseRuleRegistry
import registry.RuleRegistry

class AdsRuleRegistry private constructor() : BaseRuleRegistry() {

    override fun registerRules() {
        val rules = getRules()
        rules.put(200, AdaptiveBannerAdsRule())
        rules.put(201, MediumRectangleBannerAdsRule())
        rules.put(202, LargeBannerAdsRule())
        rules.put(203, ExitBannerAdsRule())
        rules.put(204, ExitLargeBannerAdsRule())
    }

    class RuleRegistryFactory {
        fun create(): RuleRegistry {
            return AdsRuleRegistry().apply {
                registerRules()
            }
        }
    }

    companion object {
        fun factory(): RuleRegistryFactory {
            return RuleRegistryFactory()
        }
    }
}
