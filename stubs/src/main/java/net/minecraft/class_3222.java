// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222, intermediary name): a player on the server, whose
// movement its client drives; field_13987 is its connection (null: none).
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;

    public class_3222(class_1299<? extends class_3222> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public boolean method_5787() {
        return false;
    }
}
