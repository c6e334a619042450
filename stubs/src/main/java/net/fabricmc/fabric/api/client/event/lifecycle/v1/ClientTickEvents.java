// Stand-in for Fabric API's ClientTickEvents: the end of each client world tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_638;

public final class ClientTickEvents {
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(listeners -> world -> {
        for (EndWorldTick listener : listeners) listener.onEndTick(world);
    });

    private ClientTickEvents() {
    }

    public interface EndWorldTick {
        void onEndTick(class_638 world);
    }
}
