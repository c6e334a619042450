// Stand-in for Minecraft 1.20.1's AttackIndicator (class_4061, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_4061 {
    field_18152;
}
