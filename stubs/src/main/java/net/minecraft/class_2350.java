// Stand-in for Minecraft 1.20.1's Direction (class_2350, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_2350 {
    ;
    public class_2350 method_10153() {
        return null;
    }
    public org.joml.Quaternionf method_23224() {
        return null;
    }
}
