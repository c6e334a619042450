// Stand-in for Minecraft 1.20.1's DamageType (class_8110, intermediary name), with the damage-type tags it is in.
package net.minecraft;

import java.util.Set;

public record class_8110(String messageId, float exhaustion, Set<class_6862<class_8110>> tags) {
}
