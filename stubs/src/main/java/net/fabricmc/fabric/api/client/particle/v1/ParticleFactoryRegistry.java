// Stand-in for Fabric API's ParticleFactoryRegistry: the client's particle factories, one per particle type.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

public interface ParticleFactoryRegistry {
    static ParticleFactoryRegistry getInstance() {
        return Registry.INSTANCE;
    }

    <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory);

    /** Stand-in helper: the factory registered for the type, or null. */
    <T extends class_2394> PendingParticleFactory<T> getFactory(class_2396<T> type);

    interface PendingParticleFactory<T extends class_2394> {
        class_707<T> create(FabricSpriteProvider provider);
    }

    /** The one registry. */
    final class Registry implements ParticleFactoryRegistry {
        static final Registry INSTANCE = new Registry();
        private final Map<class_2396<?>, PendingParticleFactory<?>> factories = new HashMap<>();

        private Registry() {
        }

        @Override
        public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
            // Only stores the factory. Fabric API calls create with a sprite provider and feeds
            // the result to the particle manager; nothing here does.
            factories.put(type, factory);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends class_2394> PendingParticleFactory<T> getFactory(class_2396<T> type) {
            return (PendingParticleFactory<T>) factories.get(type);
        }
    }
}
