// Stand-in for Minecraft 1.20.1's PlayerAbilities (class_1656, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1656 {
    public boolean field_7480;
}
