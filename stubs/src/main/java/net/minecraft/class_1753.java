// Stand-in for Minecraft 1.20.1's BowItem (class_1753, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753(String id) {
        super(id);
    }
}
