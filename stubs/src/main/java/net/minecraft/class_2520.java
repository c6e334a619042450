// Stand-in for Minecraft 1.20.1's NbtElement (class_2520, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_2520 {
}
