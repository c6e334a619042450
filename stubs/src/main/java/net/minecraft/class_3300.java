// Stand-in for Minecraft 1.20.1's ResourceManager (class_3300, intermediary name): resources by id.
package net.minecraft;

import java.util.Optional;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    /** Stand-in: the game's resources, read from assets/<namespace>/<path> on the class path. */
    static class_3300 classPath() {
        return id -> {
            String[] name = id.toString().split(":", 2);
            return Optional.ofNullable(ClassLoader.getSystemResource("assets/" + name[0] + "/" + name[1])).map(class_3298::new);
        };
    }
}
