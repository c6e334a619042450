// Stand-in for Fabric API's WorldRenderEvents: points in the world render pass.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Holds only three of Fabric API's world render events. Others such as START, AFTER_TRANSLUCENT
 * and LAST are absent.
 */
public final class WorldRenderEvents {
    public static final Event<BeforeEntities> BEFORE_ENTITIES = new Event<>(listeners -> context -> {
        for (BeforeEntities listener : listeners) listener.beforeEntities(context);
    });
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(listeners -> context -> {
        for (AfterEntities listener : listeners) listener.afterEntities(context);
    });
    public static final Event<End> END = new Event<>(listeners -> context -> {
        for (End listener : listeners) listener.onEnd(context);
    });

    private WorldRenderEvents() {
    }

    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    public interface BeforeEntities {
        void beforeEntities(WorldRenderContext context);
    }

    public interface End {
        void onEnd(WorldRenderContext context);
    }
}
