// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: an id plus a synchronous reload (class_4013).
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_4013;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, class_4013 {
}
