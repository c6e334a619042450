// Stand-in for Minecraft 1.20.1's StatusEffects (class_1294, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1294 {
    public static class_1291 field_5918;
}
