// Stand-in for Minecraft 1.20.1's ResourceManager (class_3300, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);
}
