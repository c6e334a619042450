// Stand-in for Minecraft 1.20.1's StringVisitable (class_5348, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_5348 {
}
