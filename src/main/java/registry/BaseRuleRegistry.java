/*
 * Keeps one map of rules by int key for each registry instance. getRules hands out that map
 * itself, so entries put into it stay in the registry.
 */
package registry;

import java.util.HashMap;
import java.util.Map;

import zaltero.Clearable;

public abstract class BaseRuleRegistry implements RuleRegistry {
    private final Map<Integer, Clearable> rules = new HashMap<>();

    /**
     * Puts this registry's rules into getRules().
     */
    public abstract void registerRules();

    @Override
    public Map<Integer, Clearable> getRules() {
        return rules;
    }
}
