// Stand-in for another mod's SlashMark (dev.arcslice), written from the mod's calls.
package dev.arcslice;

import java.util.*;
import java.util.function.*;

public class SlashMark {
    public int entityId() {
        return 0;
    }
}
