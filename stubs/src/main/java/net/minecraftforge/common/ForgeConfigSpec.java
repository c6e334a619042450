// Stands in for the config library mod's ForgeConfigSpec (net.minecraftforge.common), which the advancement plaques
// mod's config is made of: here only its config values, each holding a setting's current value.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class ConfigValue<T> {
        private T value;

        public ConfigValue(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
