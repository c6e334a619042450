/*
 * After the slash marks are drawn, draws a fading glint for each critical mark on a living entity.
 * It walks the visible targets and skips marks whose age falls outside [0, GLOW_TICKS) or that
 * have no lines. Each glint is rendered with the BLOOD layer in the target's frame. The mark's
 * reported flag is passed in so CriticalSlashVisuals can treat the first draw specially, and it is
 * set after the first successful draw.
 */
package dev.jalvenix.client.mixin;

import dev.jalvenix.client.CriticalSlashVisuals;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.arcslice.client.SlashMarks", remap = false)
@Environment(EnvType.CLIENT)
abstract class CriticalSlashRenderMixin {
	@Shadow @Final private static class_1921 BLOOD;
	@Shadow @Final private List<?> visible;

	@Inject(method = "render", at = @At("TAIL"), require = 0)
	private void jalveNix$renderGlints(
		class_4587 matrices,
		class_4597 buffers,
		int tick,
		float tickDelta,
		CallbackInfo info
	) {
		for (Object candidate : this.visible) {
			// The list is loosely typed; entries without the accessor mixin are skipped.
			if (!(candidate instanceof CriticalSlashTargetAccessor target)) continue;
			class_1309 entity = target.jalveNix$markedEntity();
			class_243 relative = target.jalveNix$relativePosition();
			if (entity == null || relative == null || !entity.method_5805()) continue;

			for (Object raw : target.jalveNix$marks()) {
				if (!(raw instanceof CriticalSlashVisuals.Mark mark)) continue;
				float age = mark.jalveNix$glintAge(tick, tickDelta);
				if (age < 0.0F || age >= CriticalSlashVisuals.GLOW_TICKS || mark.jalveNix$lines().isEmpty()) continue;

				// The difference between capture yaw and frame yaw, normalized by the math helper,
				// becomes the Y rotation applied to the glint.
				float yaw = (float) Math.toRadians(class_3532.method_15393(
					target.jalveNix$markCaptureYaw() - target.jalveNix$markFrameYaw()
				));
				// Push and pop are paired in try/finally so an exception while rendering cannot
				// leave the matrix stack unbalanced.
				matrices.method_22903();
				try {
					matrices.method_22904(relative.field_1352, relative.field_1351, relative.field_1350);
					matrices.method_22907(new Quaternionf().rotationY(yaw));
					// The relative position is rotated by -yaw so it matches the frame the
					// matrices were just rotated into.
					boolean drawn = CriticalSlashVisuals.render(
						buffers.getBuffer(BLOOD),
						matrices.method_23760(),
						mark.jalveNix$lines(),
						relative.method_22882().method_1024(-yaw),
						age,
						entity.method_17681(),
						entity.method_5628(),
						!mark.jalveNix$glintReported()
					);
					if (drawn) mark.jalveNix$reportGlint();
				} finally {
					matrices.method_22909();
				}
			}
		}
	}
}
