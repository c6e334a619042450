/*
 * Validates a rig's limb parts once at construction, then answers id lookups, weak-point checks
 * and hit tests that map a normalized point to a part. Construction rejects duplicate ids, a blank
 * rig, no parts, no lethal part outside the training_dummy rig, and unknown or cyclic parent
 * chains.
 */
package dev.jalvenix.profiles;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_243;

public final class LimbProfile {
    private final String rig;
    private final List<LimbPart> parts;
    private final Map<String, LimbPart> byId;

    LimbProfile(String rig, List<LimbPart> parts) {
        this.rig = rig;
        this.parts = List.copyOf(parts);

        Map<String, LimbPart> parsed = new HashMap<>();
        boolean lethal = false;
        for (LimbPart part : parts) {
            // Map.put returns the previous value, so a non-null result means an id is reused.
            if (parsed.put(part.id(), part) != null)
                throw new IllegalArgumentException("Duplicate part " + part.id());
            lethal |= part.lethal();
        }

        if (rig == null || rig.isBlank() || parts.isEmpty()) {
            throw new IllegalArgumentException("Profile must specify a rig and at least one part");
        }
        // trainingDummy() reads this.rig, which is assigned above, so a dummy may lack a lethal
        // part.
        if (!lethal && !trainingDummy()) {
            throw new IllegalArgumentException("Profile must specify a lethal part");
        }
        byId = Map.copyOf(parsed);
        // This runs only after byId is built because the parent walk looks parents up in it.
        for (LimbPart part : parts) {
            validateParents(part);
        }
    }

    public String rig() {
        return rig;
    }

    public boolean trainingDummy() {
        return "training_dummy".equals(rig);
    }

    public boolean isWeakPoint(LimbPart part) {
        // On a dummy any HEAD part counts as a weak point; otherwise only lethal parts count.
        return trainingDummy() ? part.group() == LimbGroup.HEAD : part.lethal();
    }

    public List<LimbPart> parts() {
        return parts;
    }

    public LimbPart part(String id) {
        return byId.get(id);
    }

    public LimbPart partAt(class_243 normalized) {
        return partAt(normalized, ignored -> true);
    }

    // Picks the allowed part whose containing region has the smallest volume.
    public LimbPart partAt(class_243 normalized, Predicate<LimbPart> allowed) {
        LimbPart best = null;
        double volume = Double.POSITIVE_INFINITY;
        for (LimbPart part : parts) {
            if (!allowed.test(part)) continue;
            for (LimbRegion region : part.regions()) {
                // Strict less-than keeps the earlier part on a tie; regions of volume 0.5 and 0.2
                // that both contain the point select the 0.2 one.
                if (region.contains(normalized) && region.volume() < volume) {
                    best = part;
                    volume = region.volume();
                }
            }
        }
        // Null when no allowed part has a region containing the point.
        return best;
    }

    private void validateParents(LimbPart part) {
        Set<String> ancestry = new HashSet<>();
        while (part.parentId() != null) {
            // A null parentId ends the walk, and a repeated id means a loop: for a to b to a, the
            // second visit to a fails.
            if (!ancestry.add(part.id())) {
                throw new IllegalArgumentException("Cyclic part parent " + part.id());
            }
            String parent = part.parentId();
            part = byId.get(parent);
            if (part == null) throw new IllegalArgumentException("Unknown part parent " + parent);
        }
    }
}
