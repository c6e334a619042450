// Stand-in for Fabric API's AttachmentRegistry: makes non-persistent attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.class_2960;

public final class AttachmentRegistry {
    private AttachmentRegistry() {
    }

    public static <A> AttachmentType<A> create(class_2960 id) {
        return () -> id;
    }
}
