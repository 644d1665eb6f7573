// Stand-in for the game's Entity: identity, name, tags, position and removal.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Only position and yaw are kept: the pitch given to method_5808 is dropped, and method_5880
 * ignores its flag, where the game's Entity keeps both.
 */
public class class_1297 {
    private final UUID uuid;
    private final class_2561 name;
    private final Set<String> commandTags = new HashSet<>();
    private class_2561 customName;
    private double x, y, z;
    private float yaw;
    private boolean removed;

    public class_1297(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = class_2561.method_43470(name);
    }

    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return customName != null ? customName : name; }
    public Set<String> method_5752() { return commandTags; }
    public void method_5665(class_2561 name) { this.customName = name; }
    public void method_5880(boolean visible) { }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }

    public void method_31472() {
        removed = true;
        System.out.println("[World] removed " + method_5477().getString());
    }

    public boolean method_31481() { return removed; }
}
