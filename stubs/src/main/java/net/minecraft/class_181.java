// Stand-in for Minecraft 1.20.1's LootContextParameters (class_181, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_181 {
    public static class_169<class_243> field_24424;
    public static class_169<class_1799> field_1229;
    public static class_169<class_1297> field_1226;
}
