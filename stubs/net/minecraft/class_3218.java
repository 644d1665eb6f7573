// Stand-in for the game's ServerWorld: a list of spawned entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 {
    public final List<class_1297> entities = new ArrayList<>();

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        System.out.printf("[World] spawned %s at %.1f %.1f %.1f%n", entity.method_5477().getString(),
                entity.method_23317(), entity.method_23318(), entity.method_23321());
        return true;
    }
}
