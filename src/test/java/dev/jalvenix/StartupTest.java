/*
 * Checks that the mod starts up, in two tests. The first reads each mixin config, collects the
 * class names in its mixins and client arrays, and parses each class's bytes with ASM to find its
 * @Mixin targets. String targets are resolved through the refmap and @Pseudo mixins are skipped.
 * It then checks that each loaded target class carries that mixin, as MixinMerged members or as an
 * implemented interface. The second runs the client entrypoints and checks what they registered.
 */
package dev.jalvenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.jalvenix.net.LimbParticles;
import dev.jalvenix.profiles.LimbProfiles;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.SimpleRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The loader stand-in starts the mod: its mixins apply to the stand-in game and its entrypoints run. */
class StartupTest {
    @Test
    void everyListedMixinAppliesToItsTarget() throws Exception {
        // Failures are gathered as "mixin -> target" strings, so one run reports every mixin that
        // did not apply rather than stopping at the first.
        List<String> unapplied = new ArrayList<>();
        for (String config : List.of("arc_slice_limbs.mixins.json", "arc_slice_limbs.compat.mixins.json",
                "arc_slice_limbs.client.mixins.json")) {
            JsonObject json = JsonParser.parseReader(reader(config)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            // Only these two arrays are read; a config that lacks one is passed over by the has
            // check.
            for (String list : List.of("mixins", "client")) {
                if (!json.has(list)) continue;
                for (JsonElement name : json.getAsJsonArray(list)) {
                    String mixin = pkg + "." + name.getAsString();
                    ClassNode node = read(mixin);
                    for (String target : nonPseudoTargets(node)) {
                        // Class.forName loads the target, and loading is when Mixin merges into
                        // it. The check then sees the class as actually transformed.
                        if (!applied(Class.forName(target), node)) unapplied.add(mixin + " -> " + target);
                    }
                }
            }
        }
        // auditAll is checked before the list built above, so its findings are reported first when
        // both fail.
        assertEquals(List.of(), MixinAgent.auditAll());
        assertEquals(List.of(), unapplied);
    }

    @Test
    void entrypointsRunThroughTheLoader() {
        FabricLoaderImpl.runClient();
        // main: JalveNix registered the blood particle, and the data holds one profile per listed entity.
        assertNotNull(((SimpleRegistry<?>) class_7923.field_41180).get(new class_2960("arc_slice_limbs", "bleeding_drop")));
        assertEquals(35, LimbProfiles.entityIds().size());
        // client: LimbClient registered the blood particle's factory.
        assertNotNull(ParticleFactoryRegistry.getInstance().getFactory(LimbParticles.BLOOD));
    }

    private static InputStreamReader reader(String resource) {
        InputStream stream = ClassLoader.getSystemResourceAsStream(resource);
        // Passing the resource name as the message makes a missing file fail with its name, not
        // with a null stream later.
        assertNotNull(stream, resource);
        return new InputStreamReader(stream, StandardCharsets.UTF_8);
    }

    /** The @Mixin targets of a mixin class, read from its bytes (a mixin class may not be loaded itself). */
    private static ClassNode read(String mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(mixin.replace('.', '/') + ".class")) {
            // SKIP_CODE leaves out method bodies, since only class-level annotations and the
            // access flags are needed. try-with-resources closes the stream once accept returns.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        return node;
    }

    private static List<String> nonPseudoTargets(ClassNode node) {
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            // A @Pseudo mixin may name classes that are absent, so it yields no targets at all.
            // This holds even if @Mixin was seen first and had already added some.
            if (annotation.desc.endsWith("/Pseudo;")) return List.of();
            if (!annotation.desc.endsWith("/Mixin;")) continue;
            // ASM stores annotation values as a flat list of alternating name and value entries.
            // That is why i steps by 2 and the value sits at i + 1.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                Object value = annotation.values.get(i + 1);
                if (annotation.values.get(i).equals("value")) {
                    // Class literals in value arrive as ASM Type objects; names written as strings
                    // under targets go through the refmap instead.
                    for (Object type : (List<?>) value) targets.add(((Type) type).getClassName());
                } else if (annotation.values.get(i).equals("targets")) {
                    for (Object name : (List<?>) value) targets.add(remapped((String) name));
                }
            }
        }
        return targets;
    }

    private static String remapped(String yarnName) {
        JsonObject mappings = JsonParser.parseReader(reader("arc_slice_limbs.refmap.json")).getAsJsonObject()
                .getAsJsonObject("mappings");
        // Every mixin's table in the refmap is searched and the first match wins. A name with no
        // entry comes back unchanged, and the file is parsed again on each call.
        for (String mixin : mappings.keySet()) {
            JsonElement target = mappings.getAsJsonObject(mixin).get(yarnName);
            if (target != null) return target.getAsString().replace('/', '.');
        }
        return yarnName;
    }

    private static boolean applied(Class<?> target, ClassNode mixinNode) {
        // ASM gives the internal slash form, which is turned into the dotted form compared against
        // below.
        String mixin = mixinNode.name.replace('/', '.');
        // An interface mixin is checked by whether the target now implements it. Any other mixin
        // must have put at least one declared method or field into the target annotated with
        // MixinMerged naming it.
        if ((mixinNode.access & Opcodes.ACC_INTERFACE) != 0) {
            return Stream.of(target.getInterfaces()).anyMatch(type -> type.getName().equals(mixin));
        }
        return Stream.concat(Stream.of(target.getDeclaredMethods()), Stream.of(target.getDeclaredFields()))
                .map(member -> ((java.lang.reflect.AnnotatedElement) member).getAnnotation(MixinMerged.class))
                .anyMatch(merged -> merged != null && merged.mixin().equals(mixin));
    }
}
