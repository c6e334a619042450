// Stand-in for Minecraft 1.20.1's VillagerResemblingModel (class_620, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_620<T extends class_1297> extends class_5597<T> {
    @Override
    public class_630 method_32008() {
        return null;
    }
}
