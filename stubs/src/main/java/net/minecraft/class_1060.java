// Stand-in for Minecraft 1.20.1's TextureManager (class_1060, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1060 {
    public class_1044 method_34590(class_2960 id, class_1044 fallback) {
        return null;
    }
}
