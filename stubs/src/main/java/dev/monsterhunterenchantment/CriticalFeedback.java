// Stand-in for another mod's CriticalFeedback (dev.monsterhunterenchantment), written from the mod's calls.
package dev.monsterhunterenchantment;

import net.minecraft.class_3222;
import java.util.*;
import java.util.function.*;

public final class CriticalFeedback {
    public static boolean textEnabled(class_3222 player) {
        return false;
    }
}
