// Stand-in for Minecraft 1.20.1's Text (class_2561, intermediary name): literal, translatable and empty texts;
// getString() resolves translations through the language (class_2477).
package net.minecraft;

import java.util.List;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    static class_5250 method_43470(String text) {
        return new class_5250(null, text);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key, null);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, null, args);
    }

    static class_5250 method_48321(String key, String fallback) {
        return new class_5250(key, fallback);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    class_5481 method_30937();

    class_5250 method_27661();

    List<class_2561> method_10855();
}
