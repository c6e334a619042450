// Stand-in for Minecraft 1.20.1's NbtElement (class_2520, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_2520 {
}
