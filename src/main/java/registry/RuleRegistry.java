package registry;

import java.util.Map;

import zaltero.Clearable;

/**
 * Ad rules kept under an int key.
 */
public interface RuleRegistry {
    Map<Integer, Clearable> getRules();
}
