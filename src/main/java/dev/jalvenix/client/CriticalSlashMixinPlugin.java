/*
 * Decides, as a Mixin config plugin, which mixins are applied. Any mixin whose class name begins
 * with the critical slash prefix is kept only when the installed "arc_slice" mod has version
 * 1.11.6 or later, and every other mixin is always kept. The version check runs once, when the
 * class initializes, and its result is reused for each mixin decision. The other hooks do nothing,
 * and the two null returns leave the refmap and the mixin list to the config's own settings.
 */
package dev.jalvenix.client;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.version.VersionPredicate;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

@Environment(EnvType.CLIENT)
public final class CriticalSlashMixinPlugin implements IMixinConfigPlugin {

    private static final String CRITICAL_SLASH = "dev.jalvenix.client.mixin.CriticalSlash";
    /**
     * Computed once at class load, so later calls never re-read mod metadata; a missing
     * "arc_slice" mod yields false through orElse.
     */
    private static final boolean SUPPORTS_MARKS = supportsMarks();

    private static boolean supportsMarks() {
        try {
            VersionPredicate compatible = VersionPredicate.parse(">=1.11.6");
            return FabricLoader.getInstance().getModContainer("arc_slice")
                    .map(mod -> compatible.test(mod.getMetadata().getVersion()))
                    .orElse(false);
        } catch (VersionParsingException invalidPredicate) {
            // The predicate is a fixed literal, so this only fires if that literal cannot be
            // parsed; it fails loudly instead of quietly disabling the mixins.
            throw new IllegalStateException("Invalid Entity Slicer slash-mark version", invalidPredicate);
        }
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    // Critical slash mixins are only applied when the installed Entity Slicer supports slash marks.
    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // This is a prefix test, so any mixin whose name starts with the string is gated,
        // including nested classes and other classes sharing that prefix.
        return !mixinClassName.startsWith(CRITICAL_SLASH) || SUPPORTS_MARKS;
    }

    @Override
    public void acceptTargets(Set<String> ownTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClass, ClassNode target, String mixin, IMixinInfo info) {
    }

    @Override
    public void postApply(String targetClass, ClassNode target, String mixin, IMixinInfo info) {
    }
}
