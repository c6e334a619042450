// Stand-in for Minecraft 1.20.1's ClientPlayerEntity (class_746, intermediary name): the client's own player, a copy
// of its server player (see class_310.join).
package net.minecraft;

public class class_746 extends class_1657 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_746(class_1299<?> type, class_1937 world) {
        super((class_1299) type, world);
    }

    /** isRiding */
    public boolean method_3144() {
        return method_5765();
    }
}
