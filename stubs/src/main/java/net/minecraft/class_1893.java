// Stand-in for Minecraft 1.20.1's Enchantments (class_1893, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1893 {
    public static class_1887 field_9099;
}
