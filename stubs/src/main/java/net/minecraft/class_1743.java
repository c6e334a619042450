// Stand-in for Minecraft 1.20.1's AxeItem (class_1743, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1743 extends class_1792 {
    public class_1743(String id) {
        super(id);
    }
}
