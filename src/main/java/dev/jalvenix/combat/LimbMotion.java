/*
 * Turns a mob's per-limb state into movement and combat limits: gait speed modifiers, forced
 * landing for flyers, swim scaling for aquatic rigs, hand and ranged-weapon checks, and dropping
 * equipment when limbs detach. Most public queries first look up LimbState and LimbProfile through
 * LimbCombat and give the default answer, with no limb restriction, when either is missing.
 * onDetachment runs per detachment event with the ids detached before it, while tick runs every
 * tick and reapplies gait only when the state's gait-dirty flag is set. Limb counting treats a
 * top-level part plus its same-group descendants as one limb, which is available only when every
 * link in that chain is attached.
 */
package dev.jalvenix.combat;

import dev.jalvenix.profiles.LimbGroup;
import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbProfile;

import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1547;
import net.minecraft.class_1560;
import net.minecraft.class_1581;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1893;
import net.minecraft.class_1928;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.minecraft.class_8567;

public final class LimbMotion {
    public static final float CRAWL_HEIGHT = 0.38F;
    /**
     * Fixed modifier id, so applyGait can remove its earlier speed modifier by id before adding a
     * new one, instead of stacking modifiers.
     */
    private static final UUID GAIT_ID = UUID.fromString("cb60d711-1688-4e30-a406-2efd222e6bc8");

    private LimbMotion() {
    }

    /**
     * previous holds the ids detached before this event, so arm and head handling runs only for
     * newly detached parts. Entities that are not class_1308 are ignored. When several arms detach
     * at once, maintainHands runs once per arm against the same final state.
     */
    static void onDetachment(class_1309 living, LimbProfile profile, LimbState state, Set<String> previous) {
        if (!(living instanceof class_1308 mob)) {
            return;
        }
        for (LimbPart part : profile.parts()) {
            if (!state.isDetached(part.id()) || previous.contains(part.id())) {
                continue;
            }
            if (part.group() == LimbGroup.ARM) {
                maintainHands(mob, profile, state);
            }
            if (part.group() == LimbGroup.HEAD) {
                drop(mob, class_1304.field_6169);
            }
        }
        // Slot field_6166 is emptied once a two-legged rig has no working legs.
        if (shouldCrawl(living)) drop(mob, class_1304.field_6166);
        releaseEndermanBlock(mob);
        // Gait is applied here at once. detach also sets the dirty flag, so tick applies it again,
        // which is harmless because applyGait first removes its own modifier.
        applyGait(mob, profile, state);
    }

    public static void tick(class_1308 mob) {
        LimbState state = LimbCombat.state(mob);
        LimbProfile profile = state == null ? null : LimbCombat.profile(mob);
        if (profile == null) return;
        // Training dummies only reset their state and skip bleeding, gait and landing.
        if (profile.trainingDummy()) {
            LimbCombat.resetTrainingDummy(mob, state);
            return;
        }
        releaseEndermanBlock(mob);
        // takeGaitDirty clears the flag, so the restore and the gait pass run once per change. A
        // fresh LimbState starts dirty, so the first tick after loading applies gait.
        if (state.takeGaitDirty()) {
            LimbCombat.restoreLegacyTorso(mob, profile, state);
            applyGait(mob, profile, state);
        }
        LimbBleeding.tick(mob, profile, state);
        if (mustLand(mob, profile, state) && !mob.method_24828() && mob.method_37908().method_8587(mob, mob.method_5829())) {
            var wings = count(profile, state, LimbGroup.WING);
            class_243 velocity = mob.method_18798();
            // With no wings left the mob is pushed down at 0.16 per tick, otherwise at 0.07. Only
            // a vertical speed above that value is replaced, so a faster fall is kept; for example
            // y = 0.1 becomes -0.07.
            double descent = wings.available() == 0 ? -0.16 : -0.07;
            if (velocity.field_1351 > descent) mob.method_18800(velocity.field_1352, descent, velocity.field_1350);
        }
    }

    /**
     * Checks the literal ids left_arm and right_arm against the detached set only, so an arm
     * damaged to fraction 0 but not detached still allows carrying.
     */
    public static boolean endermanCanCarryBlock(class_1560 enderman) {
        LimbState state = LimbCombat.state(enderman);
        return state == null
                || (!state.isDetached("left_arm") && !state.isDetached("right_arm"));
    }

    /**
     * Acts only in a class_3218 world, on a live mob that has lost an arm. The block is always
     * cleared, but its drops are spawned only when gamerule field_19391 is on. The drops are
     * rolled with a tool enchanted with field_9099 at level 1.
     */
    private static void releaseEndermanBlock(class_1308 mob) {
        if (!(mob instanceof class_1560 enderman) || !(mob.method_37908() instanceof class_3218 world)
                || !mob.method_5805() || endermanCanCarryBlock(enderman)) {
            return;
        }
        class_2680 carried = enderman.method_7027();
        if (carried == null) return;
        enderman.method_7032(null);
        if (!world.method_8450().method_8355(class_1928.field_19391)) return;
        class_1799 tool = new class_1799(class_1802.field_8556);
        tool.method_7978(class_1893.field_9099, 1);
        class_8567.class_8568 loot = new class_8567.class_8568(world)
                .method_51874(class_181.field_24424, enderman.method_19538())
                .method_51874(class_181.field_1229, tool)
                .method_51874(class_181.field_1226, enderman);
        carried.method_26189(loot).forEach(enderman::method_5775);
    }

    /**
     * Counts top-level leg chains that are fully attached, split by the left_ and right_ id
     * prefixes, and needs at least three per side. Losing two of four left legs leaves 2 and stops
     * climbing. Legs with neither prefix count toward no side.
     */
    public static boolean spiderCanClimb(class_1309 living) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null) return true;
        int left = 0;
        int right = 0;
        for (LimbPart part : profile.parts()) {
            if (part.group() != LimbGroup.LEG || parentInGroup(profile, part, LimbGroup.LEG)
                    || !functional(profile, part, LimbGroup.LEG, leg -> state.fraction(leg.id()) > 0) ) continue;
            if (part.id().startsWith("left_")) left++;
            if (part.id().startsWith("right_")) right++;
        }
        return left >= 3 && right >= 3;
    }

    public static class_243 movement(class_1309 living, class_243 desired) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null) return desired;
        // Each swim factor uses fraction, which is 1 for a group the rig lacks. With every fin
        // lost but tails and flippers whole: control 0.32, propulsion 1, horizontal max(0.14,
        // √0.32 ≈ 0.566), vertical max(0.18, 0.32).
        if (profile.rig().equals("aquatic") && living.method_5799()) {
            var fins = count(profile, state, LimbGroup.WING);
            var tails = count(profile, state, LimbGroup.TAIL);
            var flippers = count(profile, state, LimbGroup.LEG);
            if (fins.lost() + tails.lost() + flippers.lost() == 0) return desired;
            double control = 0.32 + 0.68 * fins.fraction();
            double propulsion = (0.38 + 0.62 * tails.fraction()) * (0.22 + 0.78 * flippers.fraction());
            return desired.method_18805(
                    Math.max(0.14, propulsion * Math.sqrt(control)),
                    Math.max(0.18, control * propulsion),
                    Math.max(0.14, propulsion * Math.sqrt(control)));
        }
        // A flyer missing wings keeps 75% of its horizontal input, and its upward input is capped
        // at 0 on the ground or -0.035 in the air.
        if (mustLand(living, profile, state) && living.method_37908().method_8587(living, living.method_5829())) {
            return new class_243(desired.field_1352 * 0.75,
                    Math.min(desired.field_1351, living.method_24828() ? 0 : -0.035), desired.field_1350 * 0.75);
        }
        return desired;
    }

    public static boolean collideDuringLanding(class_1309 living) {
        // Returns false at once unless field_5960 is set, before any lookup.
        if (!living.field_5960) return false;
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        return profile != null && mustLand(living, profile, state)
                && living.method_37908().method_8587(living, living.method_5829());
    }

    /**
     * Only a flyer rig out of water that has lost at least one wing chain must land.
     */
    private static boolean mustLand(class_1309 living, LimbProfile profile, LimbState state) {
        return profile.rig().equals("flyer") && !living.method_5799()
                && count(profile, state, LimbGroup.WING).lost() > 0;
    }

    /**
     * Two-legged rigs drop to 0.55 with one leg and 0.25 with none. Larger rigs scale by the share
     * of working legs, floored at 0.18, for example 1 of 6 gives 0.18 and 3 of 4 gives 0.75, or
     * 0.08 with none. Single-legged rigs are never scaled.
     */
    private static void applyGait(class_1308 mob, LimbProfile profile, LimbState state) {
        var legs = count(profile, state, LimbGroup.LEG);
        double scale = 1;
        if (legs.total() == 2) {
            if (legs.available() == 1) scale = 0.55;
            if (legs.available() == 0) scale = 0.25;
        } else if (legs.total() > 2 && legs.lost() > 0) {
            scale = legs.available() == 0 ? 0.08 : Math.max(0.18, (double) legs.available() / legs.total());
        }
        class_1324 speed = mob.method_5996(class_5134.field_23719);
        if (speed != null) {
            speed.method_6200(GAIT_ID);
            // The modifier is added only below full speed, with amount scale - 1, for example
            // -0.45 for one leg out of two.
            if (scale < 1) speed.method_26835(new class_1322(
                    GAIT_ID, "Entity Slicer limb gait", scale - 1, class_1322.class_1323.field_6331));
        }
        if (legs.lost() > 0) mob.method_5728(false);
        if (legs.total() == 2 && legs.available() == 0) mob.method_49477(0.0F);
        mob.method_18382();
    }

    public static boolean shouldCrawl(class_1309 living) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        return profile != null && shouldCrawl(profile, part -> state.fraction(part.id()) > 0);
    }

    /**
     * The predicate lets callers test an attachment pattern without a LimbState. Only two-legged
     * rigs with both legs gone crawl.
     */
    public static boolean shouldCrawl(LimbProfile profile, Predicate<LimbPart> attached) {
        var legs = count(profile, LimbGroup.LEG, attached);
        return legs.total() == 2 && legs.available() == 0;
    }

    /**
     * Hopping needs ground contact, no method_5799 or method_5765, and non-negligible input, and
     * applies only to a two-legged rig with exactly one working leg.
     */
    public static boolean shouldHop(class_1309 living, class_243 input) {
        if (!living.method_24828() || living.method_5799() || living.method_5765() || input.method_37268() < 1.0E-5) return false;
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null) return false;
        var legs = count(profile, state, LimbGroup.LEG);
        return legs.total() == 2 && legs.available() == 1;
    }

    /**
     * Hop rate is limited by the cooldown in LimbState.startHop. A mob without state never hops.
     */
    public static boolean startHop(class_1309 living) {
        LimbState state = LimbCombat.state(living);
        return state != null && state.startHop(living.method_37908().method_8510());
    }

    /**
     * A rig with jaws but no working jaw deals no melee damage, whatever its arms. Otherwise the
     * factor is the share of working arms, for example 3 of 4 gives 0.75.
     */
    public static double meleeFactor(class_1309 living) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null || profile.trainingDummy()) return 1;
        var jaw = count(profile, state, LimbGroup.JAW);
        if (jaw.total() > 0 && jaw.available() == 0) return 0;
        var arms = count(profile, state, LimbGroup.ARM);
        if (arms.lost() == 0) return 1;
        if (arms.available() == 0) return 0;
        return arms.total() == 2 ? 0.5 : (double) arms.available() / arms.total();
    }

    public static boolean canUseHand(class_1309 living, class_1268 hand) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null || profile.trainingDummy()) return true;
        var arms = count(profile, state, LimbGroup.ARM);
        if (arms.lost() == 0) return true;
        if (arms.available() == 0) return false;
        // field_5808 maps to the method_6068 side and any other hand to the opposite side. With
        // arms partly lost, class_1753 and class_1764 items are refused even in an attached hand.
        class_1306 arm = hand == class_1268.field_5808 ? living.method_6068() : living.method_6068().method_5928();
        class_1799 held = living.method_5998(hand);
        return handAttached(profile, state, arm) && !(held.method_7909() instanceof class_1753)
                && !(held.method_7909() instanceof class_1764);
    }

    public static boolean rangedAllowed(class_1309 living) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null || profile.trainingDummy()) return true;
        var jaws = count(profile, state, LimbGroup.JAW);
        if (jaws.total() > 0 && jaws.available() == 0) return false;
        var arms = count(profile, state, LimbGroup.ARM);
        if (arms.lost() == 0) return true;
        if (arms.available() == 0) return false;
        // class_1547 and class_1581 lose ranged attacks as soon as any arm is lost. Other mobs are
        // judged by the first hand that holds a class_1764 (method_7781 decides) or a class_1753
        // (refused).
        if (living instanceof class_1547 || living instanceof class_1581) return false;
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = living.method_5998(hand);
            if (stack.method_7909() instanceof class_1764) return class_1764.method_7781(stack);
            if (stack.method_7909() instanceof class_1753) return false;
        }
        return true;
    }

    public static boolean canPickUp(class_1309 living) {
        LimbState state = LimbCombat.state(living);
        LimbProfile profile = state == null ? null : LimbCombat.profile(living);
        if (profile == null || profile.trainingDummy()) return true;
        var arms = count(profile, state, LimbGroup.ARM);
        // Rigs without arms can always pick up items. Others need at least one working arm chain.
        return arms.total() == 0 || arms.available() > 0;
    }

    private static void maintainHands(class_1308 mob, LimbProfile profile, LimbState state) {
        var arms = count(profile, state, LimbGroup.ARM);
        // With no working arm, the mob stops method_6021 and both hand slots are emptied.
        if (arms.available() == 0) {
            mob.method_6021();
            drop(mob, class_1304.field_6173);
            drop(mob, class_1304.field_6171);
            return;
        }
        class_1306 main = mob.method_6068();
        // When the main side's arm is gone, the main item drops, the main side is switched via
        // method_5937, and the off-slot stack moves into the main slot. The off slot is cleared
        // before the move so the stack is not held twice.
        if (!handAttached(profile, state, main)) {
            mob.method_6021();
            drop(mob, class_1304.field_6173);
            class_1799 remaining = mob.method_6079();
            mob.method_5673(class_1304.field_6171, class_1799.field_8037);
            mob.method_5937(main.method_5928() == class_1306.field_6182);
            mob.method_5673(class_1304.field_6173, remaining);
        } else if (!handAttached(profile, state, main.method_5928())) {
            // Item use is interrupted only when it is in the hand field_5810, whose arm was lost.
            if (mob.method_6115() && mob.method_6058() == class_1268.field_5810) mob.method_6021();
            drop(mob, class_1304.field_6171);
        }
    }

    /**
     * A side counts as detached when any arm part with its prefix has fraction 0, whether detached
     * or damaged out. A side with no arm parts counts as attached.
     */
    private static boolean handAttached(LimbProfile profile, LimbState state, class_1306 side) {
        String prefix = side == class_1306.field_6182 ? "left_" : "right_";
        for (LimbPart part : profile.parts()) {
            if (part.group() == LimbGroup.ARM && part.id().startsWith(prefix)
                    && state.fraction(part.id()) <= 0) return false;
        }
        return true;
    }

    private static void drop(class_1308 mob, class_1304 slot) {
        class_1799 stack = mob.method_6118(slot);
        if (stack.method_7960()) return;
        mob.method_5673(slot, class_1799.field_8037);
        // The slot is always emptied, but the stack is spawned only under gamerule field_19391,
        // otherwise it is discarded.
        if (mob.method_37908().method_8450().method_8355(class_1928.field_19391)) mob.method_5775(stack);
    }

    private static Count count(LimbProfile profile, LimbState state, LimbGroup group) {
        // Here a part counts as attached while its stored fraction is above 0.
        return count(profile, group, part -> state.fraction(part.id()) > 0);
    }

    private static Count count(
            LimbProfile profile, LimbGroup group, Predicate<LimbPart> attached
    ) {
        int total = 0;
        int available = 0;
        for (LimbPart part : profile.parts()) {
            // Parts whose parent is in the same group are skipped, so each chain is counted once
            // through its top part.
            if (part.group() != group || parentInGroup(profile, part, group)) continue;
            total++;
            if (functional(profile, part, group, attached)) available++;
        }
        return new Count(total, available);
    }

    private static boolean functional(
            LimbProfile profile,
            LimbPart root,
            LimbGroup group,
            Predicate<LimbPart> attached
    ) {
        // Recurses through every same-group child, so one missing link anywhere below disables the
        // whole chain.
        if (!attached.test(root)) return false;
        for (LimbPart part : profile.parts()) {
            if (part.group() == group && root.id().equals(part.parentId())
                    && !functional(profile, part, group, attached)) {
                return false;
            }
        }
        return true;
    }

    private static boolean parentInGroup(LimbProfile profile, LimbPart part, LimbGroup group) {
        // A null or unknown parent id makes the part top-level.
        LimbPart parent = part.parentId() == null ? null : profile.part(part.parentId());
        return parent != null && parent.group() == group;
    }

    private record Count(int total, int available) {
        int lost() { return total - available; }
        /**
         * fraction is 1 for an empty group, so a rig's missing groups never reduce the aquatic
         * scaling.
         */
        double fraction() { return total == 0 ? 1 : (double) available / total; }
    }
}
