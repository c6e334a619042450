// Stand-in for Minecraft 1.20.1's VertexConsumerProvider (class_4597, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
