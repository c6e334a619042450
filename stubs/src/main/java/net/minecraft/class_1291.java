// Stand-in for Minecraft 1.20.1's StatusEffect (class_1291, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1291 {
}
