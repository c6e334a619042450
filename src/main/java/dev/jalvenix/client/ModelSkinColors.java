/*
 * Turns skin textures into small RGB pixel grids and provides the color arithmetic used to tint
 * damage marks. texture() looks up a grid in a cache that holds at most 64 entries and drops the
 * least recently used one when full. On a miss it reads the image through read(), which shrinks it
 * to at most 256 pixels per side. A client resource reload empties the cache and bumps revision(),
 * so callers holding colors taken from old pixels can tell they are out of date.
 */
package dev.jalvenix.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
final class ModelSkinColors
{
	/**
	 * Sentinel for a transparent or missing color; every real color built here fits in
	 * 0..0xFFFFFF, so it cannot collide with -1.
	 */
	static final int UNKNOWN = -1;

	private static final int MAX_TEXTURES = 64;
	private static final int MAX_SAMPLE_SIZE = 256;
	/**
	 * Its pixel array is empty, so present() is false and every sample returns UNKNOWN.
	 */
	private static final Texture MISSING = new Texture(0, 0, new int[0]);
	/**
	 * Access order is on, so get() moves an entry to the end and the first key in iteration is the
	 * least recently used one.
	 */
	private static final Map<class_2960, Texture> TEXTURES =
		new LinkedHashMap<>(16, 0.75F, true);
	private static long revision;

	private ModelSkinColors() {}

	static void register()
	{
		ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
			new SimpleSynchronousResourceReloadListener()
			{
				@Override
				public class_2960 getFabricId()
				{
					return new class_2960("arc_slice_limbs", "model_skin_colors");
				}

				@Override
				public void method_14491(class_3300 resourceManager)
				{
					TEXTURES.clear();
					revision++;
				}
			});
	}

	static long revision() { return revision; }

	static Texture texture(class_2960 identifier)
	{
		if (identifier == null) return MISSING;
		Texture existing = TEXTURES.get(identifier);
		if (existing != null) return existing;
		// Failed reads are cached as MISSING too, so an absent texture is not read again until the
		// next reload.
		Texture loaded = read(identifier);
		// Eviction happens only when a new key is inserted, which keeps the cache at 64 entries or
		// fewer.
		if (TEXTURES.size() >= MAX_TEXTURES)
		{
			TEXTURES.remove(TEXTURES.keySet().iterator().next());
		}
		TEXTURES.put(identifier, loaded);
		return loaded;
	}

	private static Texture read(class_2960 identifier)
	{
		Optional<class_3298> resource =
			class_310.method_1551().method_1478().method_14486(identifier);
		if (resource.isEmpty()) return MISSING;
		try (InputStream stream = resource.get().method_14482();
			 class_1011 image = class_1011.method_4309(stream))
		{
			// Nearest-neighbour downscale that samples each target cell at its centre; a 512-wide
			// image gives width 256, and x=255 reads column (255.5*512/256)=511, while images of
			// 256 or less map one to one.
			int width = Math.min(image.method_4307(), MAX_SAMPLE_SIZE);
			int height = Math.min(image.method_4323(), MAX_SAMPLE_SIZE);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
			{
				int sourceY = (int)((y + 0.5D) * image.method_4323() / height);
				for (int x = 0; x < width; x++)
				{
					int sourceX = (int)((x + 0.5D) * image.method_4307() / width);
					int color = image.method_4315(sourceX, sourceY);
					// Image pixels are ABGR; mostly transparent ones count as unknown, the rest become RGB.
					pixels[y * width + x] = color >>> 24 < 120
						? UNKNOWN
						: (color & 255) << 16 | (color & 0xFF00) | ((color >>> 16) & 255);
				}
			}
			return new Texture(width, height, pixels);
		}
		catch (IOException | IllegalArgumentException exception)
		{
			return MISSING;
		}
	}

	/**
	 * Linear blend per channel: ratio 0 returns first and 1 returns second.
	 */
	static int mix(int first, int second, double ratio)
	{
		return rgb(
			class_3532.method_16436(ratio, first >> 16, second >> 16),
			class_3532.method_16436(ratio, first >> 8 & 255, second >> 8 & 255),
			class_3532.method_16436(ratio, first & 255, second & 255));
	}

	/**
	 * Multiplies each channel by factor, and the result saturates at 255 through channel().
	 */
	static int shade(int color, double factor)
	{
		return rgb((color >> 16) * factor, (color >> 8 & 255) * factor, (color & 255) * factor);
	}

	/**
	 * Weighted brightness in 0..255; pure white gives 255.
	 */
	static double luminance(int color)
	{
		return 0.2126D * (color >> 16) + 0.7152D * (color >> 8 & 255) + 0.0722D * (color & 255);
	}

	private static int rgb(double red, double green, double blue)
	{
		return channel(red) << 16 | channel(green) << 8 | channel(blue);
	}

	private static int channel(double value)
	{
		// Rounds the value and clamps it into one byte, so overshooting or negative results
		// saturate.
		return class_3532.method_15340((int)Math.round(value), 0, 255);
	}

	@Environment(EnvType.CLIENT)
	record Texture(int width, int height, int[] pixels)
	{
		boolean present() { return pixels.length > 0; }

		/**
		 * u and v run 0..1 across the grid; the clamp keeps u=1.0 on the last column (with width
		 * 64, 64 becomes 63).
		 */
		int sample(double u, double v)
		{
			if (!present()) return UNKNOWN;
			int x = class_3532.method_15340((int)Math.floor(u * width), 0, width - 1);
			int y = class_3532.method_15340((int)Math.floor(v * height), 0, height - 1);
			return pixels[y * width + x];
		}
	}

	@Environment(EnvType.CLIENT)
	static final class Average
	{
		private int red;
		private int green;
		private int blue;
		private int count;

		void add(int color)
		{
			// UNKNOWN samples are ignored, so only opaque pixels affect the mean.
			if (color == UNKNOWN) return;
			red += color >> 16;
			green += color >> 8 & 255;
			blue += color & 255;
			count++;
		}

		int color()
		{
			// Returns the rounded per-channel mean, or UNKNOWN if every sample was skipped.
			return count == 0
				? UNKNOWN
				: rgb((double)red / count, (double)green / count, (double)blue / count);
		}
	}
}
