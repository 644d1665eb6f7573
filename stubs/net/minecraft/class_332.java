// Stand-in for the game's DrawContext: paints onto a BufferedImage through Graphics2D.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Painting goes through Java2D onto an image, with a 9-point sans-serif font rather than the
 * game's font, so pixel output differs from the game's renderer.
 */
public class class_332 {
    private final Graphics2D g;
    private final class_4587 matrices = new class_4587();

    public class_332(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public class_4587 method_51448() { return matrices; }

    private Graphics2D g(int argb) {
        g.setTransform(matrices.peek());
        g.setColor(new Color(argb, true));
        return g;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g(argb).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_49601(int x, int y, int width, int height, int argb) {
        method_25294(x, y, x + width, y + 1, argb);
        method_25294(x, y + height - 1, x + width, y + height, argb);
        method_25294(x, y + 1, x + 1, y + height - 1, argb);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /** Draws the region (u, v, width, height) of a texture of textureWidth x textureHeight, read from the classpath. */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "/assets/" + texture.namespace() + "/" + texture.path();
        // The texture is read from the classpath again on every call, where the game draws from a
        // texture already loaded.
        try (InputStream in = class_332.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + path);
            BufferedImage image = ImageIO.read(in);
            double sx = image.getWidth() / (double) textureWidth, sy = image.getHeight() / (double) textureHeight;
            g(0).drawImage(image, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
                    (int) ((u + width) * sx), (int) ((v + height) * sy), null);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable texture " + path, e);
        }
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int argb, boolean shadow) {
        g.setFont(renderer.font);
        if (shadow) g((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000).drawString(text, x + 1, y + 9);
        g(argb).drawString(text, x, y + 8);
    }

    /** An item as a plain 16x16 mark. */
    public void method_51427(class_1799 stack, int x, int y) {
        // The stack is ignored, so every item, even an empty one, shows as the same red box,
        // unlike the game, which draws the item's model.
        method_25294(x + 2, y + 2, x + 14, y + 14, 0xFFCC3333);
        method_49601(x + 2, y + 2, 12, 12, 0xFFFFFFFF);
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, renderer.method_1727(line.getString()));
        int left = x + 12, top = y - 12;
        method_25294(left - 3, top - 3, left + width + 3, top + lines.size() * 10 + 1, 0xF0100010);
        method_49601(left - 3, top - 3, width + 6, lines.size() * 10 + 4, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) method_51433(renderer, lines.get(i).getString(), left, top + i * 10, 0xFFFFFFFF, true);
    }
}
