// Stand-in for Minecraft 1.20.1's WardenEntity (class_7260, intermediary name), with its sonic boom animation.
package net.minecraft;

public class class_7260 extends class_1308 implements class_1569 {
    public class_7260(class_1299<? extends class_7260> type, class_1937 world) {
        super(type, world);
    }
    public final class_7094 field_38859 = new class_7094();
}
