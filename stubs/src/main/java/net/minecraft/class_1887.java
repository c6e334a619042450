// Stand-in for Minecraft 1.20.1's Enchantment (class_1887, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1887 {
}
