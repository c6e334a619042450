// Stand-in for another mod's CriticalFeedback (dev.monsterhunterenchantment): whether a player shows its critical
// hit text, as set for that player.
package dev.monsterhunterenchantment;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.class_3222;

public final class CriticalFeedback {
    private static final Set<class_3222> TEXT_ENABLED = Collections.newSetFromMap(new WeakHashMap<>());

    private CriticalFeedback() {
    }

    public static void setTextEnabled(class_3222 player, boolean enabled) {
        if (enabled) TEXT_ENABLED.add(player);
        else TEXT_ENABLED.remove(player);
    }

    public static boolean textEnabled(class_3222 player) {
        return TEXT_ENABLED.contains(player);
    }
}
