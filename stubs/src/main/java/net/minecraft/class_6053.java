// Stand-in for Minecraft 1.20.1's GoatEntity (class_6053, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_6053 extends class_1308 {
    public class_6053(class_1299<? extends class_6053> type, class_1937 world) {
        super(type, world);
    }
    public boolean leftHorn = true;

    /** hasLeftHorn */
    public boolean method_43538() {
        return leftHorn;
    }
    public boolean rightHorn = true;

    /** hasRightHorn */
    public boolean method_43539() {
        return rightHorn;
    }
}
