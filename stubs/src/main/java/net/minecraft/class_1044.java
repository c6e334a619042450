// Stand-in for Minecraft 1.20.1's AbstractTexture (class_1044, intermediary name), written from the mod's calls.
package net.minecraft;

public abstract class class_1044 {
}
