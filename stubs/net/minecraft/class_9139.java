// Stand-in for the game's PacketCodec: an encoder and a decoder for one value type.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            public void encode(B buf, V value) { encoder.accept(value, buf); }
            public V decode(B buf) { return decoder.apply(buf); }
        };
    }
}
