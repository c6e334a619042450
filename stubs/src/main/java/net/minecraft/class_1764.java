// Stand-in for Minecraft 1.20.1's CrossbowItem (class_1764, intermediary name).
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764(String id) {
        super(id);
    }

    public static boolean method_7781(class_1799 stack) {
        return stack.charged;
    }
}
