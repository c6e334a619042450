// Stand-in for Minecraft 1.20.1's SpiderEntityModel (class_611, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_611<T extends class_1297> extends class_5597<T> {
    @Override
    public class_630 method_32008() {
        return null;
    }
}
