// Stand-in for Minecraft 1.20.1's SynchronousResourceReloader (class_4013, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_4013 {
    void method_14491(class_3300 manager);
}
