// Stand-in for Minecraft 1.20.1's TextureManager (class_1060, intermediary name): textures registered by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void register(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public class_1044 method_34590(class_2960 id, class_1044 fallback) {
        return textures.getOrDefault(id, fallback);
    }
}
