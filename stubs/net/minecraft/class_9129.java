// Stand-in for the game's RegistryByteBuf: strings as a length and UTF-8 bytes, capped as the game caps them.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_9129 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteBuffer in;

    public class_9129() {
        this.in = null;
    }

    public class_9129(byte[] bytes) {
        this.in = ByteBuffer.wrap(bytes);
    }

    public byte[] bytes() {
        return out.toByteArray();
    }

    public class_9129 method_10788(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        out.writeBytes(bytes);
        return this;
    }

    public String method_10800(int max) {
        int length = in.getInt();
        if (length > max * 3) throw new IllegalArgumentException("String too big (" + length + " bytes, max " + max + " characters)");
        byte[] bytes = new byte[length];
        in.get(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        return s;
    }
}
