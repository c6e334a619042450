// Stand-in for Minecraft 1.20.1's SpriteProvider (class_4002, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_4002 {
}
