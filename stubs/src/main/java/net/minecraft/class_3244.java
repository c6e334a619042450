// Stand-in for Minecraft 1.20.1's ServerPlayNetworkHandler (class_3244, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3244 {
}
