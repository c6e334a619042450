/*
 * Works out the pixel size of the texture a render layer draws with, and returns UNKNOWN (0×0)
 * whenever a step fails. The static fields resolve private fields and methods of the render-layer
 * and atlas classes once, by reflection through Fabric's MappingResolver. Any handle that cannot
 * be found is stored as null, so every later use checks for null first. of() first pulls the
 * texture id out of the layer. It then tries the loaded texture object, either an image-backed
 * texture or an atlas, and only as a last resort opens the resource and reads the PNG header.
 */
package dev.jalvenix.client;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

@Environment(EnvType.CLIENT)
record RagdollTextureSize(int width, int height) {
	/**
	 * Sentinel for every failure; known() is false for it because both sides are zero.
	 */
	static final RagdollTextureSize UNKNOWN = new RagdollTextureSize(0, 0);
	private static final MappingResolver MAPPINGS = FabricLoader.getInstance().getMappingResolver();
	private static final String MULTI_PHASE = "net.minecraft.class_1921$class_4687";
	private static final String PARAMETERS = "net.minecraft.class_1921$class_4688";
	private static final String TEXTURE_PHASE = "net.minecraft.class_4668$class_5939";
	private static final String ATLAS = "net.minecraft.class_1059";
	private static final Field PHASES = field(MULTI_PHASE, "field_21403", "Lnet/minecraft/class_1921$class_4688;");
	private static final Field TEXTURE = field(PARAMETERS, "field_21406", "Lnet/minecraft/class_4668$class_5939;");
	private static final Method TEXTURE_ID = method(TEXTURE_PHASE, "method_23564", "()Ljava/util/Optional;");
	private static final Method ATLAS_WIDTH = method(ATLAS, "method_49713", "()I");
	private static final Method ATLAS_HEIGHT = method(ATLAS, "method_49714", "()I");
	/**
	 * Always returns a value, never null, so callers only need known() to tell a real size from a
	 * failure.
	 */
	static RagdollTextureSize of(class_310 client, class_1921 layer) {
		class_2960 id = textureId(layer);
		if (id == null) return UNKNOWN;
		class_1044 loaded = client.method_1531().method_34590(id, null);
		if (loaded instanceof class_1043 dynamic) {
			class_1011 image = dynamic.method_4525();
			if (image != null) return checked(image.method_4307(), image.method_4323());
		}
		if (loaded instanceof class_1059 atlas && ATLAS_WIDTH != null && ATLAS_HEIGHT != null) {
			try {
				return checked((Integer) ATLAS_WIDTH.invoke(atlas), (Integer) ATLAS_HEIGHT.invoke(atlas));
			} catch (ReflectiveOperationException ignored) {
				return UNKNOWN;
			}
		}

		Optional<class_3298> resource = client.method_1478().method_14486(id);
		if (resource.isEmpty()) return UNKNOWN;
		// Read the size straight from the PNG signature and IHDR chunk header.
		try (InputStream stream = resource.get().method_14482()) {
			// A PNG starts with 8 signature bytes, a 4-byte chunk length, the 4-byte IHDR type,
			// then 4-byte width and height, so 24 bytes reach both sizes; a shorter stream gives
			// UNKNOWN.
			byte[] header = stream.readNBytes(24);
			if (header.length != 24) return UNKNOWN;
			// ByteBuffer reads big-endian by default, which matches the byte order PNG uses for
			// these fields.
			ByteBuffer bytes = ByteBuffer.wrap(header);
			if (bytes.getLong(0) != 0x89504e470d0a1a0aL || bytes.getInt(12) != 0x49484452) return UNKNOWN;
			return checked(bytes.getInt(16), bytes.getInt(20));
		} catch (IOException ignored) {
			return UNKNOWN;
		}
	}

	boolean known() { return width > 0 && height > 0; }

	/**
	 * Rejects zero or negative sizes, for example a header width above Integer.MAX_VALUE that
	 * reads as a negative int, so any bad reading collapses to UNKNOWN.
	 */
	private static RagdollTextureSize checked(int width, int height) {
		return width > 0 && height > 0 ? new RagdollTextureSize(width, height) : UNKNOWN;
	}

	private static class_2960 textureId(class_1921 layer) {
		// An unresolved reflective handle, or a layer that is not an instance of the multi-phase
		// class, gives null, and of() then returns UNKNOWN.
		if (PHASES == null || TEXTURE == null || TEXTURE_ID == null || !PHASES.getDeclaringClass().isInstance(layer)) return null;
		try {
			Object texture = TEXTURE.get(PHASES.get(layer));
			// The texture phase returns an Optional; an empty one, or one holding something other
			// than an id, yields null.
			return TEXTURE_ID.invoke(texture) instanceof Optional<?> id && id.orElse(null) instanceof class_2960 value ? value : null;
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static Field field(String owner, String name, String descriptor) {
		try {
			Field field = mappedClass(owner).getDeclaredField(MAPPINGS.mapFieldName("intermediary", owner, name, descriptor));
			// trySetAccessible returns false instead of throwing, so a handle that cannot be
			// opened is stored as null rather than failing class initialization.
			return field.trySetAccessible() ? field : null;
		} catch (ReflectiveOperationException | SecurityException ignored) { return null; }
	}

	private static Method method(String owner, String name, String descriptor) {
		try {
			Method method = mappedClass(owner).getDeclaredMethod(MAPPINGS.mapMethodName("intermediary", owner, name, descriptor));
			return method.trySetAccessible() ? method : null;
		} catch (ReflectiveOperationException | SecurityException ignored) { return null; }
	}

	private static Class<?> mappedClass(String intermediary) throws ClassNotFoundException {
		// Passing false loads the class without running its static initializer.
		return Class.forName(MAPPINGS.mapClassName("intermediary", intermediary), false, RagdollTextureSize.class.getClassLoader());
	}
}
