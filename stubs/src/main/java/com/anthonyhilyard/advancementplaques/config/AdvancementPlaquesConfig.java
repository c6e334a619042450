// Stands in for the advancement plaques mod's AdvancementPlaquesConfig: whether plaques are drawn on top of the screen
// and their distance from its edge, in pixels.
package com.anthonyhilyard.advancementplaques.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class AdvancementPlaquesConfig {
    public static final AdvancementPlaquesConfig INSTANCE = new AdvancementPlaquesConfig();
    public final ForgeConfigSpec.ConfigValue<Boolean> onTop = new ForgeConfigSpec.ConfigValue<>(false);
    public final ForgeConfigSpec.ConfigValue<Integer> distance = new ForgeConfigSpec.ConfigValue<>(8);
}
