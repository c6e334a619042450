// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.get();
    }

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);

    MappingResolver getMappingResolver();
}
