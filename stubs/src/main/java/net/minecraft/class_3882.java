// Stand-in for Minecraft 1.20.1's ModelWithHead (class_3882, intermediary name), written from the mod's calls.
package net.minecraft;

public interface class_3882 {
    class_630 method_2838();
}
