// Stand-in for Minecraft 1.20.1's Language (class_2477, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_2477 {
    public static class_2477 method_10517() {
        return null;
    }
}
