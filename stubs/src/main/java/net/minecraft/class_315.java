// Stand-in for Minecraft 1.20.1's GameOptions (class_315, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_315 {
    /** hudHidden (F1) */
    public boolean field_1842;
    private final class_5498 perspective = class_5498.field_26664;
    private final class_7172<class_4061> attackIndicator = new class_7172<>(class_4061.field_18152);

    public class_5498 method_31044() {
        return perspective;
    }

    public class_7172<class_4061> method_42565() {
        return attackIndicator;
    }
}
