// Stand-in for Minecraft 1.20.1's GameOptions (class_315, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_315 {
    public boolean field_1842;
    public class_5498 method_31044() {
        return null;
    }
    public class_7172<class_4061> method_42565() {
        return null;
    }
}
