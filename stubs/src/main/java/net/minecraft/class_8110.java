// Stand-in for Minecraft 1.20.1's DamageType (class_8110, intermediary name): a damage type's message id and exhaustion.
package net.minecraft;

public record class_8110(String messageId, float exhaustion) {
}
