// Stand-in for Fabric API's AttachmentTarget: data attached to a game object (Entity implements it).
package net.fabricmc.fabric.api.attachment.v1;

public interface AttachmentTarget {
    <T> T getAttached(AttachmentType<T> type);

    <T> T setAttached(AttachmentType<T> type, T value);

    boolean hasAttached(AttachmentType<?> type);

    <T> T removeAttached(AttachmentType<T> type);
}
