package com.galsalia.client.gui;

import com.galsalia.GalsaLia;
import com.galsalia.network.TowerSnapshot;
import com.galsalia.network.payload.TowerActionPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class BattleTowerScreen extends class_437 {
    private static final class_2960 BACKGROUND = class_2960.method_60655(GalsaLia.MOD_ID, "textures/gui/tower.png");
    /**
     * All panel coordinates in this class use this 500x310 design space, which is scaled and
     * centred as a whole in method_25394.
     */
    private static final int W = 500;
    private static final int H = 310;

    /**
     * Colours are ARGB, and each of these has full alpha.
     */
    private static final int TEXT = 0xFFF3F6FA;
    private static final int MUTED = 0xFF9BA6B2;
    private static final int GOLD = 0xFFFFC857;
    private static final int GREEN = 0xFF61D56F;
    private static final int RED = 0xFFFF6666;
    private static final int BLUE = 0xFF6AA9FF;
    private static final int PURPLE = 0xFFB77CFF;

    private TowerSnapshot snapshot;
    private double scale = 1.0;
    private int left;
    private int top;
    private List<class_2561> tooltip = List.of();

    public BattleTowerScreen(TowerSnapshot snapshot) {
        // The title is fixed at construction from the first snapshot. setSnapshot does not change
        // it.
        super(class_2561.method_43470(snapshot.menuTitle == null ? "Battle Tower" : snapshot.menuTitle));
        this.snapshot = snapshot;
    }

    public void setSnapshot(TowerSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        // The tooltip is cleared every frame. The last hovered handicap sets it.
        this.tooltip = List.of();

        // The scale fits the design into the window with 8 px of margin on each side, capped at
        // 1.0. For example, with a 400x300 window: min((400-16)/500, (300-16)/310) = min(0.768,
        // 0.916) = 0.768.
        scale = Math.min(1.0, Math.min((field_22789 - 16.0) / W, (field_22790 - 16.0) / H));
        // The scale is never below 0.58. In a 250 px wide window the width becomes 290, so left is
        // -20 and the panel overflows the window.
        scale = Math.max(0.58, scale);
        int sw = (int) Math.round(W * scale);
        int sh = (int) Math.round(H * scale);
        left = (field_22789 - sw) / 2;
        top = (field_22790 - sh) / 2;
        // The mouse position is mapped into design space with the same left, top and scale as the
        // matrix transform below. These must stay in sync with method_25402.
        double mx = (mouseX - left) / scale;
        double my = (mouseY - top) / scale;

        // The push here is paired with the pop at the end. The tooltip is drawn after the pop, in
        // raw window coordinates.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(left, top, 0.0F);
        ctx.method_51448().method_22905((float) scale, (float) scale, 1.0f);

        // The dark fill is drawn first, so the panel stays visible if the texture has transparent
        // areas.
        ctx.method_25294(0, 0, W, H, 0xEE0B1017);
        ctx.method_25290(BACKGROUND, 0, 0, 0.0F, 0.0F, W, H, W, H);

        renderHeader(ctx);
        renderModePanel(ctx, mx, my);
        renderTowerPanel(ctx);
        renderHandicaps(ctx, mx, my);
        renderOpponentPanel(ctx);
        renderFooter(ctx, mx, my);

        ctx.method_51448().method_22909();
        if (!tooltip.isEmpty()) {
            ctx.method_51434(field_22793, tooltip, mouseX, mouseY);
        }
    }

    private void renderHeader(class_332 ctx) {
        ctx.method_51433(field_22793, "Cobble", 22, 15, TEXT, true);
        ctx.method_51433(field_22793, "BATTLE TOWER", 58, 15, GOLD, true);
        String state = snapshot.active ? (snapshot.paused ? "PAUSED" : "ACTIVE RUN") : "READY";
        int c = snapshot.active ? (snapshot.paused ? GOLD : GREEN) : GOLD;
        ctx.method_51433(field_22793, state, W - 22 - field_22793.method_1727(state), 15, c, true);
    }

    private void renderModePanel(class_332 ctx, double mx, double my) {
        panel(ctx, 18, 44, 294, 46, 0xFF6F7C89);
        ctx.method_51433(field_22793, "BATTLE FORMAT", 28, 51, MUTED, false);
        // The mode buttons are disabled during a run. method_25402 also ignores mode clicks while
        // active.
        button(ctx, 28, 64, 126, 18, "SINGLES", "SINGLES".equals(snapshot.mode) ? BLUE : 0xFF394754, !snapshot.active, mx, my);
        button(ctx, 164, 64, 126, 18, "DOUBLES", "DOUBLES".equals(snapshot.mode) ? PURPLE : 0xFF394754, !snapshot.active, mx, my);
    }

    private void renderTowerPanel(class_332 ctx) {
        panel(ctx, 18, 96, 294, 66, snapshot.bossFloor ? GOLD : 0xFF6F7C89);
        String floor = snapshot.active
                ? (snapshot.paused ? "PAUSED \u2022 FLOOR " : "FLOOR ") + snapshot.currentFloor + " / " + snapshot.maxFloors
                : "NEW TOWER RUN";
        ctx.method_51433(field_22793, floor, 28, 104, snapshot.bossFloor ? GOLD : TEXT, true);
        String best = "Best: Singles " + snapshot.bestSingles + "  \u2022  Doubles " + snapshot.bestDoubles;
        ctx.method_51433(field_22793, best, 28, 119, MUTED, false);
        int bx = 28, by = 137, bw = 264, bh = 10;
        ctx.method_25294(bx, by, bx + bw, by + bh, 0xFF151C24);
        ctx.method_49601(bx, by, bw, bh, 0xFF55616C);
        // Floor 1 shows empty, since progress counts completed floors. For floor 5 of 10: 264*4/10
        // = 105.6, rounded to 106. Math.max(1, ...) avoids division by zero, and the result is
        // clamped to 0..264.
        int progress = snapshot.active
                ? Math.max(0, Math.min(bw, (int) Math.round((double) (bw * (snapshot.currentFloor - 1)) / Math.max(1, snapshot.maxFloors))))
                : 0;
        // The fill is inset 1 px inside the border. Progress of 1 gives a zero-width fill.
        if (progress > 0) ctx.method_25294(bx + 1, by + 1, bx + progress - 1, by + bh - 1, snapshot.bossFloor ? GOLD : BLUE);
        ctx.method_51433(field_22793, "Reward Multiplier  x" + String.format(Locale.ROOT, "%.2f", snapshot.rewardMultiplier), 28, 151, GREEN, true);
    }

    private void renderHandicaps(class_332 ctx, double mx, double my) {
        ctx.method_51433(field_22793, "HANDICAPS", 18, 171, TEXT, true);
        int y = 184;
        // The grid is three columns with a 100 px pitch and a 37 px row pitch. method_25402
        // repeats this layout for hit testing.
        for (int i = 0; i < snapshot.handicaps.size(); i++) {
            TowerSnapshot.HandicapView h = snapshot.handicaps.get(i);
            int col = i % 3;
            int row = i / 3;
            int x = 18 + col * 100;
            int yy = y + row * 37;
            boolean hover = inside(mx, my, x, yy, 94, 31);
            int border = h.selected ? GOLD : hover ? BLUE : 0xFF56616C;
            ctx.method_25294(x, yy, x + 94, yy + 31, h.selected ? 0xDD433719 : hover ? 0xDD273746 : 0xDD1A222D);
            ctx.method_49601(x, yy, 94, 31, border);
            ctx.method_51433(field_22793, fit(h.name, 82), x + 6, yy + 5, h.selected ? GOLD : TEXT, true);
            String mult = "x" + String.format(Locale.ROOT, "%.2f", h.rewardMultiplier);
            ctx.method_51433(field_22793, mult, x + 6, yy + 17, h.selected ? GREEN : MUTED, false);
            if (hover) {
                List<class_2561> tip = new ArrayList<>();
                tip.add(class_2561.method_43470(h.name));
                tip.add(class_2561.method_43470(h.description));
                tip.add(class_2561.method_43470("Reward: " + mult));
                if (snapshot.active) tip.add(class_2561.method_43470("Locked during active run"));
                this.tooltip = tip;
            }
        }
        ctx.method_51433(field_22793, "Select up to " + snapshot.maxHandicaps + " before starting a run.", 18, 261, MUTED, false);
    }

    private void renderOpponentPanel(class_332 ctx) {
        panel(ctx, 330, 44, 152, 218, snapshot.bossFloor ? GOLD : 0xFF6F7C89);
        drawCentered(ctx, snapshot.bossFloor ? "BOSS FLOOR" : "NEXT OPPONENT", 406, 53, snapshot.bossFloor ? GOLD : TEXT);
        ctx.method_25294(342, 69, 470, 70, snapshot.bossFloor ? GOLD : BLUE);
        drawCentered(ctx, snapshot.opponentTier == null ? "Unknown" : snapshot.opponentTier.toUpperCase(), 406, 79, snapshot.bossFloor ? GOLD : BLUE);

        // An id that is not registered gives an empty stack, so the icon is skipped.
        class_1799 icon = item(snapshot.bossFloor ? "cobblemon:cherish_ball" : "cobblemon:ultra_ball");
        if (!icon.method_7960()) ctx.method_51427(icon, 398, 98);

        drawCentered(ctx, snapshot.mode, 406, 120, MUTED);
        line(ctx, "AI Team", snapshot.aiTeamSize + " Pok\u00e9mon", 137, TEXT);
        line(ctx, "Level Edge", snapshot.aiLevelBonus > 0 ? "+" + snapshot.aiLevelBonus : "Even", 153, snapshot.aiLevelBonus > 0 ? GOLD : GREEN);
        line(ctx, "Reward", "x" + String.format(Locale.ROOT, "%.2f", snapshot.rewardMultiplier), 169, GREEN);
        line(ctx, "Record", snapshot.totalWins + "W / " + snapshot.totalLosses + "L", 185, TEXT);

        ctx.method_25294(342, 205, 470, 206, 0xFF56616C);
        if (snapshot.nextMilestone != null) {
            ctx.method_51433(field_22793, "NEXT MILESTONE", 342, 213, MUTED, false);
            class_1799 reward = item(snapshot.nextMilestone.item);
            if (!reward.method_7960()) ctx.method_51427(reward, 342, 228);
            String desc = "Floor " + snapshot.nextMilestone.floor + " \u2022 x" + snapshot.nextMilestone.count;
            ctx.method_51433(field_22793, fit(desc, 102), 364, 231, GOLD, true);
            if (snapshot.nextMilestone.shards > 0) {
                ctx.method_51433(field_22793, "+" + snapshot.nextMilestone.shards + " Shards", 364, 243, PURPLE, false);
            }
        }
    }

    private void line(class_332 ctx, String label, String value, int y, int color) {
        ctx.method_51433(field_22793, label, 342, y, MUTED, false);
        // Values are cut to 72 px and right-aligned to x 470.
        ctx.method_51433(field_22793, fit(value, 72), 470 - field_22793.method_1727(fit(value, 72)), y, color, true);
    }

    private void renderFooter(class_332 ctx, double mx, double my) {
        ctx.method_25294(18, 270, 482, 271, 0xFF56616C);
        if (snapshot.active && snapshot.paused) {
            // Each rectangle here must match the hit test for the same state in method_25402.
            button(ctx, 18, 282, 118, 22, "ABANDON", 0xFF7A3E3E, true, mx, my);
            button(ctx, 142, 282, 118, 22, "REFRESH", 0xFF3D6687, true, mx, my);
            button(ctx, 306, 278, 176, 28, "RESUME FLOOR " + snapshot.currentFloor, 0xFF9A762B, true, mx, my);
        } else if (snapshot.active) {
            button(ctx, 18, 282, 92, 22, "ABANDON", 0xFF7A3E3E, true, mx, my);
            button(ctx, 116, 282, 92, 22, "PAUSE", 0xFF9A762B, true, mx, my);
            button(ctx, 214, 282, 86, 22, "REFRESH", 0xFF3D6687, true, mx, my);
            button(ctx, 306, 278, 176, 28, "BATTLE FLOOR " + snapshot.currentFloor, 0xFF4B8B43, true, mx, my);
        } else {
            button(ctx, 18, 282, 118, 22, "REFRESH", 0xFF3D6687, true, mx, my);
            button(ctx, 142, 282, 118, 22, "CLOSE", 0xFF7A3E3E, true, mx, my);
            button(ctx, 306, 278, 176, 28, "START TOWER", 0xFF4B8B43, true, mx, my);
        }
    }

    private void panel(class_332 ctx, int x, int y, int w, int h, int border) {
        ctx.method_25294(x, y, x + w, y + h, 0xE616202A);
        ctx.method_49601(x, y, w, h, border);
    }

    private void button(class_332 ctx, int x, int y, int w, int h, String label, int base, boolean enabled, double mx, double my) {
        boolean hover = enabled && inside(mx, my, x, y, w, h);
        int fill = enabled ? (hover ? brighten(base, 28) : base) : 0xFF3A3D42;
        ctx.method_25294(x, y, x + w, y + h, fill);
        ctx.method_49601(x, y, w, h, enabled ? 0xFFD7DEE6 : 0xFF666A70);
        // The label y offset for h=22 is max(5, 7) = 7, for h=18 it is 5, and for h=28 it is 10.
        drawCentered(ctx, label, x + w / 2, y + Math.max(5, (h - 8) / 2), enabled ? TEXT : MUTED);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled. Every other button goes straight to super.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        // This uses the left, top and scale from the last render.
        double x = (mouseX - left) / scale;
        double y = (mouseY - top) / scale;

        if (!snapshot.active) {
            if (inside(x, y, 28, 64, 126, 18)) { send("mode", "SINGLES"); return true; }
            if (inside(x, y, 164, 64, 126, 18)) { send("mode", "DOUBLES"); return true; }
            int baseY = 184;
            for (int i = 0; i < snapshot.handicaps.size(); i++) {
                int col = i % 3, row = i / 3;
                int hx = 18 + col * 100;
                int hy = baseY + row * 37;
                if (inside(x, y, hx, hy, 94, 31)) { send("handicap", snapshot.handicaps.get(i).id); return true; }
            }
            if (inside(x, y, 18, 282, 118, 22)) { send("refresh", ""); return true; }
            if (inside(x, y, 142, 282, 118, 22)) { this.method_25419(); return true; }
            if (inside(x, y, 306, 278, 176, 28)) { send("start", ""); return true; }
        } else if (snapshot.paused) {
            if (inside(x, y, 18, 282, 118, 22)) { send("abandon", ""); return true; }
            if (inside(x, y, 142, 282, 118, 22)) { send("refresh", ""); return true; }
            if (inside(x, y, 306, 278, 176, 28)) { send("resume", ""); return true; }
        } else {
            if (inside(x, y, 18, 282, 92, 22)) { send("abandon", ""); return true; }
            if (inside(x, y, 116, 282, 92, 22)) { send("pause", ""); return true; }
            if (inside(x, y, 214, 282, 86, 22)) { send("refresh", ""); return true; }
            // After sending battle, the screen also closes. Other actions keep it open until the
            // next snapshot arrives.
            if (inside(x, y, 306, 278, 176, 28)) { send("battle", ""); this.method_25419(); return true; }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void send(String action, String value) {
        // If the server cannot receive TowerActionPayload, the click is silently dropped.
        if (ClientPlayNetworking.canSend(TowerActionPayload.ID)) {
            ClientPlayNetworking.send(new TowerActionPayload(action, value));
        }
    }

    private class_1799 item(String id) {
        // Null or blank ids, and ids that cannot be parsed or are not registered, return
        // class_1799.field_8037.
        if (id == null || id.isBlank()) return class_1799.field_8037;
        class_2960 key = class_2960.method_12829(id);
        return key != null && class_7923.field_41178.method_10250(key) ? new class_1799(class_7923.field_41178.method_10223(key)) : class_1799.field_8037;
    }

    private String fit(String s, int max) {
        if (s == null) return "";
        if (field_22793.method_1727(s) <= max) return s;
        String out = s;
        while (out.length() > 1 && field_22793.method_1727(out + "\u2026") > max) out = out.substring(0, out.length() - 1);
        return out + "\u2026";
    }

    private void drawCentered(class_332 ctx, String s, int cx, int y, int color) {
        // Integer division rounds the half-width down, so odd widths sit 1 px to the right.
        ctx.method_51433(field_22793, s, cx - field_22793.method_1727(s) / 2, y, color, true);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are excluded, so touching rectangles never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Alpha is kept and each channel is capped at 255. For example, brighten(0xFF7A3E3E, 28) gives
     * 0xFF965A5A.
     */
    private static int brighten(int argb, int amount) {
        int a = (argb >>> 24) & 0xFF;
        int r = Math.min(255, ((argb >>> 16) & 0xFF) + amount);
        int g = Math.min(255, ((argb >>> 8) & 0xFF) + amount);
        int b = Math.min(255, (argb & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
