// Small working replacement for the command library: the tree of commands and their dispatch.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Matches each word against the children the source may see, literals before arguments; a
     * redirect goes on with the rest of the input at its target's children.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            CommandNode<S> parent = node.getRedirect() != null ? node.getRedirect() : node;
            node = null;
            for (CommandNode<S> child : parent.getChildren()) {
                if (child.canUse(source) && child.getType() == null && child.getName().equals(word)) node = child;
            }
            for (CommandNode<S> child : parent.getChildren()) {
                if (node == null && child.canUse(source) && child.getType() != null) {
                    arguments.put(child.getName(), child.getType().parse(word));
                    node = child;
                }
            }
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
