/*
 * Reports how much height the toasts take by comparing up to three values: the manager's own slots
 * at 32 each, the slots of a manager held inside it, and the bottom edge of the tallest plaque.
 * The inner manager and plaques are only checked when the manager's runtime class is the wrapper
 * named under PLAQUES_PACKAGE. A ClassValue builds the reflective handles once per manager class,
 * so topOccupied pays for that lookup only the first time it sees a class. A reflective or linkage
 * failure, either at setup or on a call, leaves the result at the slots already counted.
 */
package dev.jalvenix.hud;

import dev.jalvenix.client.mixin.ToastManagerAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_374;

/**
 * Measures how much of the top of the screen is taken by toasts: vanilla's occupied slots and, when Advancement
 * Plaques wraps the toast manager and is configured to draw on top, the tallest plaque plus its configured distance.
 * The plaque lookup is done by reflection and silently falls back to vanilla's slots when unavailable.
 */
@Environment(EnvType.CLIENT)
final class ToastClearance {
	private static final String PLAQUES_PACKAGE = "com.anthonyhilyard.advancementplaques.";
	/**
	 * Keyed by the manager's runtime class, so computeValue runs once per class and an empty
	 * result is cached and never retried for that class.
	 */
	private static final ClassValue<Optional<PlaqueAccess>> PLAQUE_ACCESS = new ClassValue<>() {
		@Override
		protected Optional<PlaqueAccess> computeValue(Class<?> type) {
			if (!type.getName().equals(PLAQUES_PACKAGE + "ui.ToastComponentWrapper")) return Optional.empty();
			try {
				Field wrapped = type.getDeclaredField("wrapped");
				Field plaques = type.getDeclaredField("plaques");
				// trySetAccessible returns false instead of throwing when access is refused, so
				// either field being closed counts as unavailable.
				if (!wrapped.trySetAccessible() || !plaques.trySetAccessible()) return Optional.empty();
				ClassLoader loader = type.getClassLoader();
				// Both classes are resolved through the wrapper's own loader with initialization
				// turned off, so their static initializers do not run here.
				Class<?> config = Class.forName("com.anthonyhilyard.advancementplaques.config.AdvancementPlaquesConfig", false, loader);
				Class<?> configValue = Class.forName("net.minecraftforge.common.ForgeConfigSpec$ConfigValue", false, loader);
				// height is looked up on the element type of the plaques array; a non-array field
				// type makes getComponentType give null, and the resulting exception lands in the
				// catch below.
				Method height = plaques.getType().getComponentType().getMethod("height");
				return Optional.of(new PlaqueAccess(
						wrapped,
						plaques,
						config.getField("INSTANCE"),
						config.getField("onTop"),
						config.getField("distance"),
						configValue.getMethod("get"),
						height));
			} catch (ReflectiveOperationException | LinkageError | RuntimeException unavailable) {
				return Optional.empty();
			}
		}
	};

	private ToastClearance() {}

	/**
	 * Returns the largest of the candidates and is never below vanillaTop of the manager itself: a
	 * length of 2 gives 64, an inner manager with length 3 gives 96, and a 30-high plaque drawn on
	 * top at distance 10 gives 40, so 96 comes back.
	 */
	static int topOccupied(class_374 manager) {
		int occupied = vanillaTop(manager);
		PlaqueAccess access = PLAQUE_ACCESS.get(manager.getClass()).orElse(null);
		if (access == null) return occupied;
		try {
			// A null inner value, or one of another type, skips this step, and only the plaque
			// check remains.
			if (access.wrapped().get(manager) instanceof class_374 wrapped) {
				occupied = Math.max(occupied, vanillaTop(wrapped));
			}
			return Math.max(occupied, access.plaqueBottom(manager));
		} catch (ReflectiveOperationException | LinkageError | RuntimeException unavailable) {
			return occupied;
		}
	}

	private static int vanillaTop(class_374 manager) {
		// Each unit of occupiedSpaces().length() counts as 32, so a length of 0 gives 0.
		return ((ToastManagerAccessor) manager).jalveNix$occupiedSpaces().length() * 32;
	}

	@Environment(EnvType.CLIENT)
	private record PlaqueAccess(Field wrapped, Field plaques, Field instance, Field onTop,
			Field distance, Method setting, Method height) {

		/**
		 * Returns 0 when no non-null plaque has a positive height, or when onTop is anything but
		 * Boolean.TRUE. Otherwise it returns distance plus the tallest height: heights 20 and 30
		 * at distance 10 give 40.
		 */
		private int plaqueBottom(class_374 manager) throws ReflectiveOperationException {
			int tallest = 0;
			for (Object plaque : (Object[]) plaques.get(manager)) {
				if (plaque != null) tallest = Math.max(tallest, (Integer) height.invoke(plaque));
			}
			if (tallest == 0) return 0;
			Object config = instance.get(null);
			if (!Boolean.TRUE.equals(setting.invoke(onTop.get(config)))) return 0;
			return (Integer) setting.invoke(distance.get(config)) + tallest;
		}
	}
}
