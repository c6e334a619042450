// Stand-in for Minecraft 1.20.1's VoxelShape (class_265, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_265 {
    public List<class_238> method_1090() {
        return null;
    }
}
