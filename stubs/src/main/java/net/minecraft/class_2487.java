// Stand-in for Minecraft 1.20.1's NbtCompound (class_2487, intermediary name): a keyed map of NBT values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public class_2487() {
    }

    /**
     * This returns the new element, while the game's put returns the element the key held before,
     * or null.
     */
    public class_2520 method_10566(String key, class_2520 element) {
        values.put(key, element);
        return element;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    /** Type ids as in NBT: 1 byte, 3 int, 6 double, 8 string, 9 list, 10 compound, 99 any number. */
    public boolean method_10573(String key, int type) {
        Object value = values.get(key);
        return switch (type) {
            case 1 -> value instanceof Byte;
            case 3 -> value instanceof Integer;
            case 6 -> value instanceof Double;
            case 8 -> value instanceof String;
            case 9 -> value instanceof class_2499;
            case 10 -> value instanceof class_2487;
            case 99 -> value instanceof Number;
            default -> false;
        };
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    /**
     * The type argument is ignored here; the game gives a new empty list when a non-empty list
     * holds another type.
     */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 list ? list : new class_2499();
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Number number && number.byteValue() != 0;
    }

    public double method_10574(String key) {
        return values.get(key) instanceof Number number ? number.doubleValue() : 0.0;
    }
}
