// Stand-in for Minecraft 1.20.1's MutableText (class_5250, intermediary name): a literal or translatable content
// (with its fallback and arguments), formatting and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String key;
    private final String text;
    private final Object[] args;
    private final EnumSet<class_124> formatting = EnumSet.noneOf(class_124.class);
    private final List<class_2561> siblings = new ArrayList<>();

    /** @param key translation key, or null for the literal {@code text}; with a key, {@code text} is the fallback */
    class_5250(String key, String text, Object... args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : class_2477.method_10517().translate(key, text, args));
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public class_5481 method_30937() {
        return class_5481.of(getString(), formatting.contains(class_124.field_1067));
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(key, text, args);
        copy.formatting.addAll(formatting);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.formatting.add(formatting);
        return this;
    }
}
