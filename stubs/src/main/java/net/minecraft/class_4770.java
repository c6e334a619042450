// Stand-in for Minecraft 1.20.1's AbstractFireBlock (class_4770, intermediary name).
package net.minecraft;

public abstract class class_4770 extends class_2248 {
    protected class_4770(String id) {
        super(id);
    }
}
