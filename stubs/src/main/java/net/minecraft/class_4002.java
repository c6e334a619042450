// Stand-in for Minecraft 1.20.1's SpriteProvider (class_4002, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_4002 {
}
