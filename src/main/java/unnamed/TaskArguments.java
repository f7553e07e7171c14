package unnamed;

import java.util.Map;

/**
 * A call's named arguments.
 */
public final class TaskArguments {
    public final Map<String, ?> values;

    public TaskArguments(Map<String, ?> values) {
        this.values = values;
    }

    // The value passed under key, or null when there is none.
    public final Object argument(String key) {
        return this.values.get(key);
    }
}
