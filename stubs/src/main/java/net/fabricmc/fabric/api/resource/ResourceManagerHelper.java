// Stand-in for Fabric API's ResourceManagerHelper: reload listeners kept per resource type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

public interface ResourceManagerHelper {
    static ResourceManagerHelper get(class_3264 type) {
        return Helper.BY_TYPE.computeIfAbsent(type, t -> new Helper());
    }

    void registerReloadListener(IdentifiableResourceReloadListener listener);

    /** Stand-in helper: the game's reload; runs every listener, in registration order, with the manager. */
    void reload(class_3300 manager);

    /** One type's listeners. */
    final class Helper implements ResourceManagerHelper {
        static final Map<class_3264, Helper> BY_TYPE = new HashMap<>();
        private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

        private Helper() {
        }

        @Override
        public void registerReloadListener(IdentifiableResourceReloadListener listener) {
            listeners.add(listener);
        }

        @Override
        public void reload(class_3300 manager) {
            // Only synchronous listeners exist here (the mod registers SimpleSynchronousResourceReloadListener).
            for (IdentifiableResourceReloadListener listener : listeners) ((class_4013) listener).method_14491(manager);
        }
    }
}
