// Stand-in for the Pokémon mod's refused battle start, with its errors.
package com.cobblemon.mod.common.battles;

import java.util.List;

import kotlin.jvm.functions.Function1;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class ErroredBattleStart extends BattleStartResult {
    private final List<String> errors;

    public ErroredBattleStart(List<String> errors) {
        super(null);
        this.errors = errors;
    }

    public List<String> getErrors() { return errors; }

    public void sendTo(class_3222 player, Function1<class_5250, class_5250> transform) {
        for (String error : errors) player.method_7353(transform.invoke(class_2561.method_43470(error)), false);
    }
}
