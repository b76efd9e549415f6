// Stand-in for Mojang Brigadier: the command tree; a command runs when each word matches a node its source may use.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split(" +")) {
            node = match(node.getArguments(), word, source, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Takes the first permitted child that accepts the word and never backtracks, unlike
     * Brigadier, which weighs all candidates; each argument here is one space-split word.
     */
    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> nodes, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> node : nodes) {
            Object value = node.getRequirement().test(source) ? node.parse(word) : null;
            if (value != null) {
                if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.getName(), value);
                }
                return node;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
