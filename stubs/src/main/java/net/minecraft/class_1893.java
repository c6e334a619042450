// Stand-in for Minecraft 1.20.1's Enchantments (class_1893, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_1893 {
    /** SILK_TOUCH */
    public static final class_1887 field_9099 = new class_1887();
}
