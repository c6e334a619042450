/*
 * Reads a slash-mark target's private fields for the glint renderer to place each glint: the
 * marked entity, its mark list, the frame position, and the yaw at frame and capture time.
 */
package dev.jalvenix.client.mixin;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "dev.arcslice.client.SlashMarks$Target", remap = false)
@Environment(EnvType.CLIENT)
public interface CriticalSlashTargetAccessor {
	@Accessor("entity") class_1309 jalveNix$markedEntity();
	@Accessor("marks") List<?> jalveNix$marks();
	@Accessor("framePosition") class_243 jalveNix$relativePosition();
	@Accessor("frameYaw") float jalveNix$markFrameYaw();
	@Accessor("captureYaw") float jalveNix$markCaptureYaw();
}
