/*
 * Adds critical-hit glint state to each slash mark of the optional arcslice mod and exposes it
 * through CriticalSlashVisuals.Mark. When a mark is constructed, it claims the critical flag for
 * the packet's entity from CriticalSlashVisuals. The render mixin then reads the glint age, the
 * trace lines and the reported flag. require = 0 lets loading continue if the constructor target
 * is not found.
 */
package dev.jalvenix.client.mixin;

import dev.arcslice.SlashMark;
import dev.arcslice.client.mesh.SliceMesh;
import dev.jalvenix.client.CriticalSlashVisuals;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.arcslice.client.SlashMarks$Mark", remap = false)
@Environment(EnvType.CLIENT)
abstract class CriticalSlashMarkMixin implements CriticalSlashVisuals.Mark {
	@Shadow @Final private int startTick;
	@Shadow private List<SliceMesh.Trace> lines;

	@Unique private boolean jalveNix$critical;
	@Unique private boolean jalveNix$reported;

	@Inject(method = "<init>", at = @At("RETURN"), require = 0)
	private void jalveNix$takeCritical(SlashMark packet, class_243 bodyNormal, int tick, boolean aligned, CallbackInfo info) {
		this.jalveNix$critical = CriticalSlashVisuals.take(packet.entityId());
	}

	@Override
	public float jalveNix$glintAge(int tick, float tickDelta) {
		// Returns -1 for non-critical marks, which the render loop skips; otherwise it returns
		// ticks since creation plus the partial tick, e.g. tick 105, start 100, delta 0.5 gives
		// 5.5.
		return this.jalveNix$critical ? tick - this.startTick + tickDelta : -1.0F;
	}

	@Override
	public List<SliceMesh.Trace> jalveNix$lines() { return this.lines; }

	@Override
	public boolean jalveNix$glintReported() { return this.jalveNix$reported; }

	@Override
	public void jalveNix$reportGlint() { this.jalveNix$reported = true; }
}
