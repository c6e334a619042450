/*
 * Treats an entity registered as friendsandfoes:wildfire as having four shield slots and decides
 * which are exposed from a shield count read by reflection, with handles cached per runtime class
 * and -1 marking unreadable state. When the level's field_9236 is set, slot regions come from the
 * last pose given to seeRenderedPose. Callers take a snapshot before damage and pass it to report
 * afterwards, which compares the two and forwards feedback to LimbCombat.
 */
package dev.jalvenix.wildfire;

import dev.jalvenix.combat.LimbCombat;
import dev.jalvenix.profiles.LimbPart;
import dev.jalvenix.profiles.LimbRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

/** Maps the Friends&Foes Wildfire's four shields onto limb slots, reading its state by reflection. */
public final class WildfireShields {
    private static final class_2960 WILDFIRE = new class_2960("friendsandfoes", "wildfire");
    private static final List<String> SLOTS = List.of("shield_1", "shield_2", "shield_3", "shield_4");
    /**
     * Weak keys let an entity's recorded pose be dropped once the entity is otherwise unreachable.
     */
    private static final Map<class_1309, List<List<LimbRegion>>> CLIENT_POSES =
            new WeakHashMap<>();
    /**
     * getMethod finds public and inherited methods, but getDeclaredField sees only fields declared
     * on the exact class; whatever lookup fails stays null.
     */
    private static final ClassValue<Access> NATIVE = new ClassValue<>() {
        @Override protected Access computeValue(Class<?> type) {
            Method count = null; Field damage = null;
            try {
                count = type.getMethod("getActiveShieldsCount");
                damage = type.getDeclaredField("damageAmountCounter");
                if (!damage.trySetAccessible()) damage = null;
            } catch (ReflectiveOperationException | SecurityException ignored) {}
            return new Access(count, damage);
        }
    };

    private WildfireShields() {}

    public static boolean isWildfire(class_1309 target) {
        return WILDFIRE.equals(class_7923.field_41177.method_10221(target.method_5864()));
    }
    public static boolean nativePart(class_1309 target, LimbPart part) {
        return isSlot(part.id()) && isWildfire(target);
    }
    public static boolean isSlot(String id) { return SLOTS.contains(id); }
    /** A negative count means the shield state is unavailable, so every part stays exposed. */
    public static boolean exposed(class_1309 target, LimbPart part) {
        int count = count(target), slot = SLOTS.indexOf(part.id());
        // With count 2, shield_1 and shield_2 (indices 0 and 1) are exposed and shield_3 is not;
        // other parts are exposed only once no shields remain or the count is unreadable.
        return slot >= 0 ? count < 0 || slot < count : count <= 0;
    }

    public static List<LimbRegion> regions(class_1309 target, LimbPart part) {
        // Without field_9236 the part's own regions apply; otherwise a slot with no recorded pose,
        // or past the pose's end, gets no regions.
        if (!target.method_37908().field_9236) return part.regions();
        List<List<LimbRegion>> pose = CLIENT_POSES.get(target);
        int slot = SLOTS.indexOf(part.id());
        return pose != null && slot >= 0 && slot < pose.size()
                ? pose.get(slot) : List.of();
    }

    public static void seeRenderedPose(class_1309 target, List<List<LimbRegion>> pose) {
        CLIENT_POSES.put(target, pose);
    }
    public static boolean hasRenderedPose(class_1309 target) {
        return target.method_37908().field_9236 && CLIENT_POSES.containsKey(target);
    }

    public record State(int count, float damage) {}
    public static State snapshot(class_1309 target) {
        Field field = NATIVE.get(target.getClass()).damage();
        int count = count(target);
        if (field == null || count <= 0) return new State(count, Float.NaN);
        try { return new State(count, field.getFloat(target)); }
        catch (IllegalAccessException | IllegalArgumentException ignored) {
            return new State(count, Float.NaN);
        }
    }

    public static void report(class_1309 target, class_1282 source, State before) {
        // Feedback is sent only for a target that had shields, passes method_5805, and was hit by
        // a source whose method_5529 is a class_1657.
        if (before.count() <= 0 || !target.method_5805()
                || !(source.method_5529() instanceof class_1657)) return;
        State after = snapshot(target); if (after.count() < 0) return;
        boolean broken = after.count() < before.count();
        // A NaN damage makes the comparison false, so an unreadable counter with no broken shield
        // reports nothing.
        if (!broken && !(after.damage() > before.damage())) return;
        // Each shield's capacity is a quarter of the target's field_23716 attribute; an attribute
        // of 40 gives 10.
        float max = (float) target.method_26825(class_5134.field_23716) * 0.25F;
        if (!Float.isFinite(max) || max <= 0.0F) return;
        // A drop from 3 shields names shield_3, the highest slot that was active.
        String slot = broken ? SLOTS.get(before.count() - 1) : "shield";
        // With max 10, damage 4 after and 1 before, remaining is 6 and previous 9; previous never
        // falls below remaining and equals it when the earlier damage is NaN.
        double remaining = broken ? 0 : Math.max(0, Math.min(max, max - after.damage()));
        double previous = Float.isFinite(before.damage())
                ? Math.max(remaining, Math.min(max, max - before.damage())) : remaining;
        LimbCombat.nativeShieldFeedback(target, source, slot, remaining, max, broken, previous);
    }

    private static int count(class_1309 target) {
        Method method = NATIVE.get(target.getClass()).count();
        if (method == null) return -1;
        try {
            // Clamped to 0..4 so slot comparisons stay within SLOTS; reflection failures return
            // -1.
            return Math.max(0, Math.min(SLOTS.size(), (int) method.invoke(target)));
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            return -1;
        }
    }

    private record Access(Method count, Field damage) {}
}
