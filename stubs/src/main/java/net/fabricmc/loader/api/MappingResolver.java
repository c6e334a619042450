// Stand-in for Fabric Loader's net.fabricmc.loader.api.MappingResolver.
package net.fabricmc.loader.api;

public interface MappingResolver {
    String mapClassName(String namespace, String className);

    String mapFieldName(String namespace, String owner, String name, String descriptor);

    String mapMethodName(String namespace, String owner, String name, String descriptor);
}
