// Stand-in for Minecraft 1.20.1's ClientPlayNetworkHandler (class_634, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_634 {
}
