// Stand-in for Fabric API's AttachmentType: the key of one kind of data attached to an entity (compared by identity).
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.class_2960;

public interface AttachmentType<A> {
    class_2960 identifier();
}
