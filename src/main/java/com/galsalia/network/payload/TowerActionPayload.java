/*
 * Carries one menu action from client to server as an action name and an optional value, encoded
 * as two length-capped strings.
 */
package com.galsalia.network.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record TowerActionPayload(String action, String value) implements class_8710 {
    public static final class_8710.class_9154<TowerActionPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("galsalia", "tower_action"));
    public static final class_9139<class_9129, TowerActionPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> payload.write(buf),
            TowerActionPayload::new
    );

    private TowerActionPayload(class_9129 buf) {
        // Reads mirror write order: action first, capped at 32, then value, capped at 64.
        this(buf.method_10800(32), buf.method_10800(64));
    }

    private void write(class_9129 buf) {
        buf.method_10788(action, 32);
        // A null value is sent as an empty string, so the receiver always gets a non-null value,
        // and "no value" arrives as "".
        buf.method_10788(value == null ? "" : value, 64);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
