// Stand-in for Minecraft 1.20.1's Camera (class_4184, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_4184 {
    public class_243 method_19326() {
        return null;
    }
}
