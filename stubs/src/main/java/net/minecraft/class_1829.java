// Stand-in for Minecraft 1.20.1's SwordItem (class_1829, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1829 extends class_1792 {
    public class_1829(String id) {
        super(id);
    }
}
