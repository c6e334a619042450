/*
 * Holds one limb part as a record that validates its fields and fills in defaults.
 */
package dev.jalvenix.profiles;

import java.util.List;

public record LimbPart(
        String id,
        LimbGroup group,
        double healthMultiplier,
        boolean lethal,
        String parentId,
        List<LimbRegion> regions,
        String exposure) {

    public LimbPart {
        // Ids start with a lowercase letter, then use lowercase letters, digits or underscores,
        // and the multiplier must be finite and within 1 to 8.
        if (id == null || !id.matches("[a-z][a-z0-9_]*") || group == null
                || !Double.isFinite(healthMultiplier)
                || healthMultiplier < 1.0D || healthMultiplier > 8.0D
                || regions == null || regions.isEmpty()) {
            throw new IllegalArgumentException("Invalid limb part " + id);
        }
        regions = List.copyOf(regions);
        // A null exposure becomes "always".
        exposure = exposure == null ? "always" : exposure;
    }
}
