// Stand-in for Minecraft 1.20.1's MemoryModuleType (class_4140, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_4140<U> {
    /** The memory a warden holds while it sonic-booms (class_7260). */
    public static final class_4140<?> field_38858 = new class_4140<>();
}
