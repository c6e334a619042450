// Stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (class_3244, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_3244 {
}
