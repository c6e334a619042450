// Stand-in for Minecraft 1.20.1's LootContextParameter (class_169, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_169<T> {
}
