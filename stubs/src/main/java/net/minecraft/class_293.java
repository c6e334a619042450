// Stand-in for Minecraft 1.20.1's VertexFormat (class_293, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_293 {

    // VertexFormat.DrawMode
    public static enum class_5596 {
        field_27382;
    }
}
