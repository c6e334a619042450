// Stand-in for Minecraft 1.20.1's CommandRegistryAccess (class_7157, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_7157 {
}
