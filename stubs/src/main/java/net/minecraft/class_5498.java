// Stand-in for Minecraft 1.20.1's Perspective (class_5498, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_5498 {
    ;
    public boolean method_31034() {
        return false;
    }
}
