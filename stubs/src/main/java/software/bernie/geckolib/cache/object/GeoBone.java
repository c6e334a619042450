// Stands in for the animation library mod's GeoBone (software.bernie.geckolib): a named bone of a baked model with its
// cubes (here as model cuboids) and child bones; a bone can be hidden, or hide its children.
package software.bernie.geckolib.cache.object;

import java.util.List;
import net.minecraft.class_630;

public class GeoBone {
    private final String name;
    private final List<class_630.class_628> cubes;
    private final List<GeoBone> children;
    private boolean hidden;
    private boolean childrenHidden;

    public GeoBone(String name, List<class_630.class_628> cubes, List<GeoBone> children) {
        this.name = name;
        this.cubes = cubes;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isHidingChildren() {
        return childrenHidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setChildrenHidden(boolean hidden) {
        this.childrenHidden = hidden;
    }

    public List<class_630.class_628> getCubes() {
        return cubes;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }
}
