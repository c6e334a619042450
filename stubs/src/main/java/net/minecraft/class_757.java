// Stand-in for Minecraft 1.20.1's GameRenderer (class_757, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_757 {
    public class_4184 method_19418() {
        return null;
    }
}
