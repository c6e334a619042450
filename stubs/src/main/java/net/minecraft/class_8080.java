// Stand-in for Minecraft 1.20.1's LimbAnimator (class_8080, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_8080 {
    public float method_48570(float tickDelta) {
        return 0.0F;
    }
}
