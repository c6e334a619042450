// Stand-in for Minecraft 1.20.1's EntityAttributes (class_5134, intermediary name).
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23719 = new class_1320("generic.movement_speed", 0.25);
    public static final class_1320 field_23716 = new class_1320("generic.max_health", 20.0);
    public static final class_1320 field_23721 = new class_1320("generic.attack_damage", 2.0);
}
