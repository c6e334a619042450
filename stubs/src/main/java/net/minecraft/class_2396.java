// Stand-in for Minecraft 1.20.1's ParticleType (class_2396, intermediary name), written from the mod's calls.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
}
