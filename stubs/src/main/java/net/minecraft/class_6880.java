// Stand-in for Minecraft 1.20.1's RegistryEntry (class_6880, intermediary name): a registered value with its key.
package net.minecraft;

public interface class_6880<T> {
    class_5321<T> key();

    T value();

    /** isIn: whether the entry's id is in the tag, as the data on the class path says. */
    default boolean method_40220(class_6862<T> tag) {
        return ClassPathData.tag(tag).contains(key().value());
    }

    // RegistryEntry.Reference
    public static class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public class_5321<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }
    }
}
