// Stand-in for Minecraft 1.20.1's VertexFormats (class_290, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_290 {
    public static class_293 field_1580;
}
