// Stand-in for Minecraft 1.20.1's ArmorFeatureRenderer (class_970, intermediary name), written from the mod's calls.
package net.minecraft;

public class class_970 {

    private final class_572<?> field_4830;
    private final class_572<?> field_4831;

    public class_970(class_572<?> innerModel, class_572<?> outerModel) {
        this.field_4830 = innerModel;
        this.field_4831 = outerModel;
    }
}
