/*
 * Holds one entity's limb damage: health fractions for damaged but attached parts, a set of
 * detached parts, and timers for hopping, bleeding pulses and training-dummy resets. Fractions are
 * stored only below 1, so a missing id means full health, and a detached id overrides any
 * fraction. write and read round-trip only the fractions and detached ids under a version number.
 * Timers, training cuts, visual damage and the gait flag are not saved.
 */
package dev.jalvenix.combat;

import dev.jalvenix.net.LimbCutPlane;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

public final class LimbState {
    public static final String NBT_KEY = "JalveNix";

    private static final int VERSION = 1;
    private static final int MAX_STORED_PARTS = 128;

    /**
     * Holds values in [0, 1) only; setFraction removes an entry once it reaches 1.
     */
    private final Map<String, Double> fractions = new LinkedHashMap<>();
    private final Set<String> detached = new LinkedHashSet<>();
    /**
     * A shared empty immutable map until the first recordTrainingCut swaps in a mutable one.
     */
    private Map<String, LimbCutPlane> trainingCuts = Map.of();
    private float visualDamage;
    private long nextHop;
    private long nextBleedingAt;
    private long trainingResetAt;
    /**
     * Starts true so the first tick after creation or loading applies gait.
     */
    private boolean gaitDirty = true;

    public double remaining(String id, double maximumHealth) {
        return isDetached(id) ? 0 : fraction(id) * maximumHealth;
    }

    double fraction(String id) {
        return isDetached(id) ? 0 : fractions.getOrDefault(id, 1D);
    }

    /**
     * Never takes a part below minimumLife and returns the health actually removed. With max 20,
     * fraction 0.5 (10), amount 8 and minimum 4: allowed is max(4, 2) = 4, so the fraction becomes
     * 0.2 and 6 is returned. A part already under the minimum loses nothing.
     */
    public double damage(String id, double maximumHealth, double amount, double minimumLife) {
        if (isDetached(id) || amount <= 0 || !Double.isFinite(amount)) return 0;
        double before = remaining(id, maximumHealth);
        double allowed = Math.max(minimumLife, before - amount);
        double after = Math.min(before, allowed);
        if (after < before) setFraction(id, after / maximumHealth);
        return before - after;
    }

    public void heal(String id, double maximumHealth, double amount) {
        if (isDetached(id) || amount <= 0 || !Double.isFinite(amount)) return;
        // Healing past full gives a value ≥ 1, which setFraction turns into removing the entry.
        setFraction(id, fraction(id) + amount / maximumHealth);
    }

    void setFraction(String id, double value) {
        if (value >= 1) fractions.remove(id);
        else fractions.put(id, Math.max(0, value));
    }

    public boolean detach(String id) {
        // A repeated id returns false and changes nothing. Otherwise the stored fraction is
        // dropped and gait is marked for reapplication.
        if (!detached.add(id)) return false;
        fractions.remove(id);
        gaitDirty = true;
        return true;
    }

    public boolean isDetached(String id) {
        return detached.contains(id);
    }

    Set<String> detachedParts() {
        return Set.copyOf(detached);
    }

    boolean hasDetachedParts() {
        return !detached.isEmpty();
    }

    /**
     * The first call, while nextBleedingAt is 0, only schedules and returns false. With interval
     * 20, a call at age 100 sets 120, and a call at 120 returns true and sets 140.
     */
    boolean bleedingPulseDue(int age, int interval) {
        if (age < nextBleedingAt) return false;
        boolean active = nextBleedingAt != 0;
        nextBleedingAt = (long) age + interval;
        return active;
    }

    public boolean hasDamage() {
        return !fractions.isEmpty() || !detached.isEmpty();
    }

    /**
     * Whether the damage should be kept. Training dummies, which have a reset
     * scheduled, only hold temporary limb state.
     */
    public boolean hasPersistentDamage() {
        return trainingResetAt == 0 && hasDamage();
    }

    void scheduleTrainingReset(long gameTime) {
        trainingResetAt = gameTime;
    }

    boolean trainingResetDue(long gameTime) {
        // A stored time of 0 means no reset is scheduled.
        return trainingResetAt != 0 && gameTime >= trainingResetAt;
    }

    void recordTrainingCut(String partId, LimbCutPlane cutPlane) {
        if (trainingCuts.isEmpty()) trainingCuts = new LinkedHashMap<>();
        trainingCuts.put(partId, cutPlane);
    }

    Map<String, LimbCutPlane> trainingCuts() {
        return trainingCuts;
    }

    boolean hasAttachedDamage() {
        return !fractions.isEmpty();
    }

    void setVisualDamage(float value) {
        visualDamage = value;
    }

    float visualDamage() {
        return visualDamage;
    }

    boolean takeGaitDirty() {
        boolean value = gaitDirty;
        gaitDirty = false;
        return value;
    }

    boolean startHop(long gameTime) {
        // A 9-tick cooldown: a hop at 100 blocks hops until 109.
        if (gameTime < nextHop) return false;
        nextHop = gameTime + 9;
        return true;
    }

    public class_2487 write() {
        class_2487 root = new class_2487();
        root.method_10569("Version", VERSION);
        class_2499 list = new class_2499();
        // Fraction entries are written first, then detached entries, each as a compound with a
        // Part id.
        fractions.forEach((id, value) -> {
            class_2487 tag = new class_2487();
            tag.method_10582("Part", id);
            tag.method_10549("Fraction", value);
            list.add(tag);
        });
        for (String id : detached) {
            class_2487 tag = new class_2487();
            tag.method_10582("Part", id);
            tag.method_10556("Detached", true);
            list.add(tag);
        }
        root.method_10566("Parts", list);
        return root;
    }

    public static LimbState read(class_2487 root) {
        return read(root, ignored -> false);
    }

    /**
     * A version mismatch yields an empty state. At most 128 entries are read. Blank ids, ids over
     * 80 characters and ids the predicate rejects are skipped. A Detached entry wins, and a
     * non-finite fraction or one outside [0, 1] is ignored.
     */
    public static LimbState read(class_2487 root, Predicate<String> morphologicallyForeignPart) {
        LimbState state = new LimbState();
        if (root.method_10550("Version") != VERSION) return state;
        // 10: compound entries
        class_2499 list = root.method_10554("Parts", 10);
        for (int index = 0; index < Math.min(MAX_STORED_PARTS, list.size()); index++) {
            class_2487 tag = list.method_10602(index);
            String id = tag.method_10558("Part");
            if (id.isBlank() || id.length() > 80 || morphologicallyForeignPart.test(id)) continue;
            if (tag.method_10577("Detached")) {
                state.detach(id);
            } else if (!state.isDetached(id) && tag.method_10573("Fraction", 99)) {
                // 99: any numeric tag type
                double value = tag.method_10574("Fraction");
                if (Double.isFinite(value) && value >= 0 && value <= 1) state.setFraction(id, value);
            }
        }
        return state;
    }
}
