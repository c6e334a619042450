// Stand-in for Fabric Loader's net.fabricmc.loader.api.metadata.version.VersionPredicate.
package net.fabricmc.loader.api.metadata.version;

import java.util.function.Predicate;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.impl.SemanticVersion;

public interface VersionPredicate extends Predicate<Version> {
    /** One of "*", "=V", ">V", ">=V", "<V", "<=V" or a plain "V" (exact). */
    static VersionPredicate parse(String predicate) throws VersionParsingException {
        return SemanticVersion.predicate(predicate);
    }
}
