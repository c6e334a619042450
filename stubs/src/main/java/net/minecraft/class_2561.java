// Stand-in for Minecraft 1.20.1's Text (class_2561, intermediary name), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.*;
import java.util.function.*;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    static class_5250 method_43471(String key) {
        return null;
    }
    static class_5250 method_43469(String key, Object... args) {
        return null;
    }
    static class_5250 method_48321(String key, String fallback) {
        return null;
    }
    static class_5250 method_43473() {
        return null;
    }
    class_5481 method_30937();
    class_5250 method_27661();
    List<class_2561> method_10855();
}
