// Stand-in for Minecraft 1.20.1's FeatureRenderer (class_3887, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
}
