// Stand-in for Minecraft 1.20.1's SimpleOption (class_7172, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_7172<T> {
    public T method_41753() {
        return null;
    }
}
