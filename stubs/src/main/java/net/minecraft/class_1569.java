// Stand-in for Minecraft 1.20.1's Monster (class_1569, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_1569 {
}
