/*
 * Maps the parts of an entity model to the part ids declared in a LimbProfile, keyed by part
 * identity. The constructor picks one strategy by model type: biped models together with their
 * armor feature models, quadrupeds through an accessor, single-root models by walking the part
 * tree by child names, or any other model by scanning its declared part fields. Every binding goes
 * through add and is made only for ids the profile lists. Torso entries record which bound leg ids
 * lie below a body part. Callers query the results afterwards; nothing changes after construction.
 */
package dev.jalvenix.client;

import dev.jalvenix.client.mixin.ArmorFeatureAccessor;
import dev.jalvenix.client.mixin.ModelPartAccessor;
import dev.jalvenix.client.mixin.QuadrupedModelAccessor;
import dev.jalvenix.profiles.LimbProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3882;
import net.minecraft.class_5597;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_597;
import net.minecraft.class_620;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
final class LimbModelBindings {
    private static final Pattern CAMEL_CASE = Pattern.compile("([a-z0-9])([A-Z])");
    private static final Pattern SEPARATORS = Pattern.compile("[^a-z0-9]+");

    /**
     * Identity maps, so distinct parts with equal contents stay separate; a later add for the same
     * part replaces its earlier binding.
     */
    private final Map<class_630, Part> byModel = new IdentityHashMap<>();
    private final Map<class_630, Torso> torsos = new IdentityHashMap<>();
    /**
     * Ids from the profile; add ignores any candidate not in this set.
     */
    private final Set<String> ids = new HashSet<>();
    /**
     * Parts already walked, compared by identity, so a part reachable from several fields or
     * parents is walked only once.
     */
    private final Set<class_630> walked = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean villagerTorso;

    LimbModelBindings(class_583<?> model, Iterable<?> features, LimbProfile profile) {
        profile.parts().forEach(part -> this.ids.add(part.id()));
        // Armor feature models are bound like the body but with originalSkin false, so none of
        // their parts is detachable.
        if (model instanceof class_572<?> biped) {
            biped(biped, true);
            for (Object feature : features) {
                if (feature instanceof ArmorFeatureAccessor armor) {
                    biped(armor.jalveNix$inner(), false);
                    biped(armor.jalveNix$outer(), false);
                }
            }
        } else if (model instanceof class_597 && model instanceof QuadrupedModelAccessor quadruped) {
            add(quadruped.jalveNix$head(), true, "head");
            boolean hasTorso = add(quadruped.jalveNix$body(), true, "torso", "body");
            add(quadruped.jalveNix$leftFrontLeg(), true, "left_front_leg", "front_left_leg", "left_foreleg");
            add(quadruped.jalveNix$rightFrontLeg(), true, "right_front_leg", "front_right_leg", "right_foreleg");
            add(quadruped.jalveNix$leftHindLeg(), true, "left_hind_leg", "left_back_leg", "back_left_leg");
            add(quadruped.jalveNix$rightHindLeg(), true, "right_hind_leg", "right_back_leg", "back_right_leg");
            Set<String> lowerParts = lowerParts(quadruped.jalveNix$leftHindLeg(), quadruped.jalveNix$rightHindLeg());
            // A quadruped torso needs a bound body and two distinct bound hind-leg ids; it also
            // stores the head part.
            if (hasTorso && lowerParts.size() == 2) {
                this.torsos.put(quadruped.jalveNix$body(), new Torso(quadruped.jalveNix$head(), lowerParts));
            }
        } else if (model instanceof class_5597<?> single) {
            walk(single.method_32008(), "");
            // Exact class match, so subclasses of class_620 skip the villager torso.
            if (model.getClass() == class_620.class) bindVillagerTorso(single.method_32008());
        } else {
            // Other models bind their head part, if they have one, then every part found in their
            // fields.
            if (model instanceof class_3882 head) {
                add(head.method_2838(), true, "head");
            }
            namedModelFields(model);
        }
    }

    Part part(class_630 modelPart) {
        return this.byModel.get(modelPart);
    }

    Torso torso(class_630 modelPart) {
        return this.torsos.get(modelPart);
    }

    /**
     * True when any torso lists the id among its lower parts.
     */
    boolean lowerTorsoPart(String id) {
        return this.torsos.values().stream().anyMatch(torso -> torso.lowerParts().contains(id));
    }

    boolean hasVillagerTorso() {
        return this.villagerTorso;
    }

    /**
     * Both head parts share the head id, and only the first can be detachable. The same Torso,
     * with no head, serves the body and, for player models, the extra body part.
     */
    private void biped(class_572<?> model, boolean originalSkin) {
        add(model.field_3398, originalSkin, "head");
        add(model.field_3394, false, "head");
        boolean hasTorso = add(model.field_3391, originalSkin, "torso", "body");
        add(model.field_27433, originalSkin, "left_arm");
        add(model.field_3401, originalSkin, "right_arm");
        add(model.field_3397, originalSkin, "left_leg");
        add(model.field_3392, originalSkin, "right_leg");
        Torso bipedTorso = new Torso(null, lowerParts(model.field_3397, model.field_3392));
        if (hasTorso) this.torsos.put(model.field_3391, bipedTorso);
        if (model instanceof class_591<?> player) {
            if (add(player.field_3483, false, "torso", "body")) {
                this.torsos.put(player.field_3483, bipedTorso);
            }
            add(player.field_3484, false, "left_arm");
            add(player.field_3486, false, "right_arm");
            add(player.field_3482, false, "left_leg");
            add(player.field_3479, false, "right_leg");
        }
    }

    /**
     * Returns ids only for legs that are already bound, so callers must add legs first. A size
     * below 2 means a leg is unbound or both legs share one id.
     */
    private Set<String> lowerParts(class_630 left, class_630 right) {
        Set<String> lowerParts = new HashSet<>();
        Part leftPart = this.byModel.get(left);
        Part rightPart = this.byModel.get(right);
        if (leftPart != null) lowerParts.add(leftPart.id());
        if (rightPart != null) lowerParts.add(rightPart.id());
        return Set.copyOf(lowerParts);
    }

    private void bindVillagerTorso(class_630 root) {
        Map<String, class_630> rootChildren = ((ModelPartAccessor)(Object) root).jalveNix$children();
        class_630 body = rootChildren.get("body");
        Part binding = this.byModel.get(body);
        // Only a torso-bound body with head and arms siblings and a lone, childless jacket is made detachable.
        if (binding == null || !binding.id().equals("torso")
                || !rootChildren.containsKey("head")
                || !rootChildren.containsKey("arms")) return;
        Map<String, class_630> bodyChildren = ((ModelPartAccessor)(Object) body).jalveNix$children();
        if (!bodyChildren.keySet().equals(Set.of("jacket"))) return;
        class_630 jacket = bodyChildren.get("jacket");
        if (!((ModelPartAccessor)(Object) jacket).jalveNix$children().isEmpty()) return;
        // Missing leg names give null; the identity map finds nothing for null, so the size check
        // rejects the model.
        Set<String> lowerParts = lowerParts(rootChildren.get("left_leg"), rootChildren.get("right_leg"));
        if (lowerParts.size() != 2) return;
        // Overrides the binding add made: the body keeps its id but is drawn with all its cuboids
        // and marked detachable, its only child being the jacket, which has no children.
        this.byModel.put(body, new Part(binding.id(), false, true));
        this.torsos.put(body, new Torso(null, lowerParts));
        this.villagerTorso = true;
    }

    /**
     * Each child is tried under its snake-case name, then under its path from the root, then under
     * the aliases of its name. Example: a child hand under left_arm gets the path left_arm_hand.
     */
    private void walk(class_630 parent, String prefix) {
        if (!this.walked.add(parent)) return;
        for (Map.Entry<String, class_630> entry : ((ModelPartAccessor)(Object)parent).jalveNix$children().entrySet()) {
            String name = name(entry.getKey());
            String path = prefix.isEmpty() ? name : prefix + "_" + name;
            class_630 child = entry.getValue();
            if (!add(child, true, name, path)) add(child, true, aliases(name));
            walk(child, path);
        }
    }

    private void namedModelFields(class_583<?> model) {
        // Scans from the model's class up to, but not including, class_583, so fields declared
        // there or higher are skipped.
        for (Class<?> type = model.getClass(); type != class_583.class && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Reads only non-static fields whose declared type is exactly class_630 and that
                // can be made accessible.
                if (field.getType() != class_630.class || Modifier.isStatic(field.getModifiers()) || !field.trySetAccessible()) continue;
                try {
                    if (field.get(model) instanceof class_630 part) {
                        String name = name(field.getName());
                        if (!add(part, true, name)) add(part, true, aliases(name));
                        // Walking with an empty prefix binds children under their own names; the
                        // walked set prevents repeated work.
                        walk(part, "");
                    }
                }
                catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /**
     * Binds the part to the first candidate the profile lists and reports whether any matched. A
     * body, torso or trunk with children is marked ownCuboidsOnly and is never detachable; other
     * parts are detachable when originalSkin is true.
     */
    private boolean add(class_630 model, boolean originalSkin, String... candidates) {
        for (String id : candidates) {
            if (this.ids.contains(id)) {
                boolean trunkBody = id.equals("body") || id.equals("torso") || id.equals("trunk");
                boolean ownCuboidsOnly = trunkBody && !((ModelPartAccessor)(Object) model).jalveNix$children().isEmpty();
                this.byModel.put(model, new Part(id, ownCuboidsOnly, originalSkin && !ownCuboidsOnly));
                return true;
            }
        }
        return false;
    }

    /**
     * leftFrontLeg becomes left_front_leg, and any run of other characters such as - or . becomes
     * one underscore; all-caps HEAD has no lowercase-to-uppercase boundary and becomes head.
     */
    static String name(String value) {
        String snake = CAMEL_CASE.matcher(value).replaceAll("$1_$2").toLowerCase(Locale.ROOT);
        return SEPARATORS.matcher(snake).replaceAll("_");
    }

    /**
     * Fallback candidates, tried in order, for names no profile id matched directly; unknown names
     * give an empty array, so add returns false.
     */
    static String[] aliases(String name) {
        return switch (name) {
            case "body", "body_face" -> new String[]{"torso"};
            case "left_foot", "l_leg" -> new String[]{"left_leg"};
            case "right_foot", "r_leg" -> new String[]{"right_leg"};
            case "l_arm" -> new String[]{"left_arm"};
            case "r_arm" -> new String[]{"right_arm"};
            case "front_left_leg", "fl_leg", "f_l_leg", "fl" -> new String[]{"left_front_leg"};
            case "front_right_leg", "fr_leg", "f_r_leg", "fr" -> new String[]{"right_front_leg"};
            case "back_left_leg", "bl_leg", "b_l_leg", "bl", "left_back_leg" -> new String[]{"left_hind_leg"};
            case "back_right_leg", "br_leg", "b_r_leg", "br", "right_back_leg" -> new String[]{"right_hind_leg"};
            case "l_wing", "left_wing_base" -> new String[]{"left_wing_root", "left_wing"};
            case "r_wing", "right_wing_base" -> new String[]{"right_wing_root", "right_wing"};
            case "tail_base" -> new String[]{"tail_root", "tail"};
            case "eye" -> new String[]{"eye_core"};
            case "lid" -> new String[]{"upper_shell", "top_shell"};
            case "base" -> new String[]{"lower_shell", "bottom_shell"};
            case "cap" -> new String[]{"canopy"};
            case "frill_front" -> new String[]{"skirt_1"};
            case "frill_right" -> new String[]{"skirt_2"};
            case "frill_back" -> new String[]{"skirt_3"};
            case "frill_left" -> new String[]{"skirt_4"};
            case "tentacle_outer" -> new String[]{"outer_tentacles"};
            case "tentacle_inner" -> new String[]{"inner_tentacles"};
            default -> new String[0];
        };
    }

    @Environment(EnvType.CLIENT)
    record Part(String id, boolean ownCuboidsOnly, boolean detachable) {}

    /**
     * quadrupedHead is null for biped and villager torsos; lowerParts holds the bound leg ids.
     */
    @Environment(EnvType.CLIENT)
    record Torso(class_630 quadrupedHead, Set<String> lowerParts) {}
}
