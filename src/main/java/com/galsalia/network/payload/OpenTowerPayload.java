/*
 * Carries the menu snapshot JSON from server to client under the galsalia:open_tower id as a
 * single length-limited string.
 */
package com.galsalia.network.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenTowerPayload(String json) implements class_8710 {
    /**
     * The same limit is passed to the read and the write, so both sides agree on the maximum
     * string length.
     */
    private static final int MAX = 262144;
    public static final class_8710.class_9154<OpenTowerPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("galsalia", "open_tower"));
    /**
     * The codec pairs the private write method with the private buffer constructor, which must
     * read fields in the order they are written.
     */
    public static final class_9139<class_9129, OpenTowerPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> payload.write(buf),
            OpenTowerPayload::new
    );

    private OpenTowerPayload(class_9129 buf) {
        this(buf.method_10800(MAX));
    }

    private void write(class_9129 buf) {
        buf.method_10788(json, MAX);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
