// Stand-in for Minecraft 1.20.1's EntityRenderer (class_897, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_897<T extends class_1297> {
    public class_243 method_23169(T entity, float tickDelta) {
        return null;
    }
    public abstract class_2960 method_3931(T entity);
}
