/*
 * Records where each shield of an external wildfire entity model sits after that model finishes
 * its animation setup. The transform stack is built from the root part and then the "shields"
 * child. Each named shield slot, in fixed order, is walked cuboid by cuboid, and every cuboid is
 * cut into up to five box regions in entity-relative space. The per-slot lists go to
 * WildfireShields.seeRenderedPose. Through @Pseudo and require = 0, the mixin does nothing when
 * the target class or method is absent.
 */
package dev.jalvenix.client.mixin;

import dev.jalvenix.profiles.LimbRegion;
import dev.jalvenix.wildfire.WildfireShields;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_5597;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "com.faboslav.friendsandfoes.common.client.render.entity.model.WildfireEntityModel", remap = false)
abstract class WildfireShieldModelMixin {
	/**
	 * The order here fixes the index of each shield's region list in the pose handed to
	 * WildfireShields.
	 */
	@Unique
	private static final List<String> jalveNix$slots = List.of(
		"frontShield",
		"rightShield",
		"backShield",
		"leftShield"
	);

	/**
	 * Either listed method name can match, and require = 0 keeps the game loading when neither
	 * does.
	 */
	@Inject(
		method = {"setupAnim(Lcom/faboslav/friendsandfoes/common/entity/WildfireEntity;FFFFF)V", "method_2819(Lcom/faboslav/friendsandfoes/common/entity/WildfireEntity;FFFFF)V"},
		at = @At("RETURN"),
		remap = false,
		require = 0
	)
	private void jalveNix$recordShieldPose(
		@Coerce Object entity,
		float limbAngle,
		float limbDistance,
		float animationProgress,
		float headYaw,
		float headPitch,
		CallbackInfo callback
	) {
		// Zero width or height would divide by zero in the region scaling, so such entities are
		// skipped, as are entities that are not class_1309.
		if (!(entity instanceof class_1309 target) || target.method_17681() <= 0.0F || target.method_17682() <= 0.0F) return;
		class_630 root = ((class_5597) (Object) this).method_32008();
		if (!root.method_41919("shields")) return;
		class_630 shields = root.method_32086("shields");

		// The stack gets the root transform and then the shields transform, so each shield's
		// cuboid matrix includes both parents.
		class_4587 transforms = new class_4587();
		root.method_22703(transforms);
		shields.method_22703(transforms);
		List<List<LimbRegion>> pose = new ArrayList<>(jalveNix$slots.size());
		for (String name : jalveNix$slots) {
			class_630 shield = shields.method_41919(name) ? shields.method_32086(name) : null;
			// A missing shield, one with field_38456 set, or one with field_3665 unset still adds
			// an empty list, so later slots keep their index.
			if (shield == null || shield.field_38456 || !shield.field_3665) {
				pose.add(List.of());
				continue;
			}
			List<LimbRegion> regions = new ArrayList<>(5);
			// Every cuboid of the shield appends its strips to the same list, so a shield with
			// several cuboids can yield more than five regions.
			shield.method_35745(transforms, (entry, path, index, cuboid) -> jalveNix$shieldRegions(
				regions,
				entry.method_23761(),
				cuboid,
				target.method_17681(),
				target.method_17682()
			));
			pose.add(regions);
		}
		WildfireShields.seeRenderedPose(target, pose);
	}

	// Splits the cuboid into five strips along X and maps each strip's bounds into size-relative entity space.
	@Unique
	private static void jalveNix$shieldRegions(
		List<LimbRegion> strips,
		Matrix4f transform,
		class_630.class_628 cuboid,
		float width,
		float height
	) {
		// The X extent is cut into fifths; for example, a cuboid from -8 to 7 gives a step of 3,
		// so strip 0 spans -8 to -5.
		float step = (cuboid.field_3648 - cuboid.field_3645) / 5.0F;
		Vector3f corner = new Vector3f();
		Vector3f min = new Vector3f();
		Vector3f max = new Vector3f();
		for (int strip = 0; strip < 5; strip++) {
			min.set(Float.POSITIVE_INFINITY);
			max.set(Float.NEGATIVE_INFINITY);
			for (int index = 0; index < 8; index++) {
				// Bit 0 of index picks the strip's start or end in X, bit 1 picks low or high Y,
				// and bit 2 picks low or high Z; dividing by 16 turns model pixels into blocks.
				float x = (cuboid.field_3645 + (strip + (index & 1)) * step) / 16.0F;
				float y = ((index & 2) == 0 ? cuboid.field_3644 : cuboid.field_3647) / 16.0F;
				float z = ((index & 4) == 0 ? cuboid.field_3643 : cuboid.field_3646) / 16.0F;
				transform.transformPosition(x, y, z, corner);
				// X and Z are scaled by 1.5 / width with Z negated, and Y is measured down from
				// 1.501 and scaled by 1.5 / height; with width 0.6, x 0.2 becomes 0.5.
				corner.set(1.5F * corner.x / width, 1.5F * (1.501F - corner.y) / height, -1.5F * corner.z / width);
				min.min(corner);
				max.max(corner);
			}
			// Non-finite or zero-thickness strips are dropped, so a cuboid can add fewer than five
			// regions.
			if (!Float.isFinite(min.x + min.y + min.z + max.x + max.y + max.z) || min.x >= max.x || min.y >= max.y || min.z >= max.z) continue;
			strips.add(new LimbRegion(min.x, min.y, min.z, max.x, max.y, max.z));
		}
	}
}
