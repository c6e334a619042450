// Stand-in for Minecraft 1.20.1's Screen (class_437, intermediary name): an open menu (the mod only checks for none).
package net.minecraft;

public class class_437 {
}
