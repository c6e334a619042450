// Stand-in for Minecraft 1.20.1's MutableText (class_5250, intermediary name), written from the mod's calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_5250 implements class_2561 {
    public class_5250 method_27693(String text) {
        return null;
    }
    public class_5250 method_10852(class_2561 text) {
        return null;
    }
    public class_5250 method_27692(class_124 formatting) {
        return null;
    }
}
