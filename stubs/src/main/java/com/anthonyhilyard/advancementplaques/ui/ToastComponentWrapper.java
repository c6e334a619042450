// Stands in for the advancement plaques mod's ToastComponentWrapper: it takes the game's toast manager's place and
// wraps it; toasts go on to the wrapped manager, advancement plaques take its own places.
package com.anthonyhilyard.advancementplaques.ui;

import java.lang.reflect.Field;
import java.util.Arrays;
import net.minecraft.class_310;
import net.minecraft.class_374;

public class ToastComponentWrapper extends class_374 {
    private final class_374 wrapped;
    private final Plaque[] plaques = new Plaque[3];

    public ToastComponentWrapper(class_374 wrapped) {
        this.wrapped = wrapped;
    }

    /** Puts a wrapper in place of the client's toast manager, as the mod does at start; once. */
    public static ToastComponentWrapper install(class_310 client) throws ReflectiveOperationException {
        if (client.method_1566() instanceof ToastComponentWrapper wrapper) return wrapper;
        ToastComponentWrapper wrapper = new ToastComponentWrapper(client.method_1566());
        for (Field field : class_310.class.getDeclaredFields()) {
            if (field.getType() == class_374.class) {
                field.setAccessible(true);
                field.set(client, wrapper);
            }
        }
        return wrapper;
    }

    @Override
    public int show(int slots) {
        return wrapped.show(slots);
    }

    @Override
    public void clear() {
        wrapped.clear();
        Arrays.fill(plaques, null);
    }

    /** Shows a plaque in the first free place; false when all are taken. */
    public boolean add(Plaque plaque) {
        for (int i = 0; i < plaques.length; i++) {
            if (plaques[i] == null) {
                plaques[i] = plaque;
                return true;
            }
        }
        return false;
    }
}
