// Stand-in for Minecraft 1.20.1's ParticleTextureSheet (class_3999, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_3999 {
    class_3999 field_17829 = null;
}
