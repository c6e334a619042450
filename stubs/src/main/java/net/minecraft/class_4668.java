// Stand-in for Minecraft 1.20.1's RenderPhase (class_4668, intermediary name).
package net.minecraft;

import java.util.Optional;

public abstract class class_4668 {
    // RenderPhase.TextureBase: the texture a layer draws with.
    public static class class_5939 extends class_4668 {
        private final class_2960 texture;

        public class_5939(class_2960 texture) {
            this.texture = texture;
        }

        protected Optional<class_2960> method_23564() {
            return Optional.ofNullable(texture);
        }
    }
}
