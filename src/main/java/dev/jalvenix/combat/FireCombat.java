/*
 * Server-side helper that calls method_5639(8) on a living entity whose block position holds a
 * class_4770 block. The call happens only when the entity is not already burning and canIgnite and
 * the immunity checks allow it. canIgnite exempts class_1531 entities, some players by their mode
 * and ability flags, and the target-dummy entity type.
 */
package dev.jalvenix.combat;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_4770;
import net.minecraft.class_7923;

public final class FireCombat {
	/**
	 * Compared with the entity type's registry id, so entities of that type are never set alight
	 * here.
	 */
	private static final class_2960 TARGET_DUMMY = new class_2960("dummmmmmy", "target_dummy");

	private FireCombat() {
	}

	private static boolean canIgnite(class_1309 entity) {
		if (entity instanceof class_1531 || entity.method_5753() || entity.method_6059(class_1294.field_5918)) return false;
		if (entity instanceof class_1657 player) return !player.method_7337() && !player.method_7325() && !player.method_31549().field_7480;
		return !TARGET_DUMMY.equals(class_7923.field_41177.method_10221(entity.method_5864()));
	}

	public static void igniteStandingInFire(class_1309 entity) {
		class_1937 world = entity.method_37908();
		// Client worlds, dead entities, entities with method_20802 above zero and entities where
		// method_5655 is true are left alone.
		if (world.field_9236 || !entity.method_5805() || entity.method_20802() > 0 || entity.method_5655()) return;
		if (!(world.method_8320(entity.method_24515()).method_26204() instanceof class_4770)) return;
		if (entity.method_5787() && !entity.field_5960) return;
		// Entities immune to the in-fire damage source, or for which method_5637 is true, are not
		// set alight.
		if (canIgnite(entity) && !entity.method_5679(world.method_48963().method_48813()) && !entity.method_5637()) {
			entity.method_5639(8);
		}
	}
}
