// Stand-in for Minecraft 1.20.1's AnimationState (class_7094, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_7094 {
    public boolean method_41327() {
        return false;
    }
}
