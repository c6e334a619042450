// Stand-in for Minecraft 1.20.1's LootContextParameterSet (class_8567, intermediary name).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8567 {
    // LootContextParameterSet.Builder: the parameters a loot roll is given.
    public static class class_8568 {
        public final class_3218 world;
        public final Map<class_169<?>, Object> parameters = new HashMap<>();

        public class_8568(class_3218 world) {
            this.world = world;
        }

        public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) {
            parameters.put(parameter, value);
            return this;
        }
    }
}
