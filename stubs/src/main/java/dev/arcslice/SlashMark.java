// Stands in for the slicing mod's SlashMark (dev.arcslice): the message that a slash marked an entity, with a point of
// the slash plane and its normal, both in the world.
package dev.arcslice;

import net.minecraft.class_243;

public record SlashMark(int entityId, class_243 point, class_243 normal) {
}
