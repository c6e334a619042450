// Stand-in for Fabric API's PlayerLookup: which server players see an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {
    }

    /** The stand-in's rule (no view distance): every server player in the entity's world, other than the entity, tracks it. */
    public static Collection<class_3222> tracking(class_1297 entity) {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 other : entity.method_37908().entities()) {
            if (other != entity && other instanceof class_3222 player) players.add(player);
        }
        return players;
    }
}
