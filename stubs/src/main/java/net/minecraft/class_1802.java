// Stand-in for Minecraft 1.20.1's Items (class_1802, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1802 {
    public static class_1792 field_8556;
}
