// Stands in for the contraption mod's DeployerFakePlayer: the player a deployer block acts as; it strikes like a
// player, wherever it happens to face.
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.class_1299;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class DeployerFakePlayer extends class_3222 {
    public DeployerFakePlayer(class_3218 world) {
        super(class_1299.field_6097, world);
    }
}
