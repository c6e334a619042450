// Stand-in for Brigadier's ArgumentBuilder: collects a command and child nodes before build().
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Brigadier's, this keeps no requirement or redirect; children are literal nodes only.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final List<LiteralCommandNode<S>> arguments = new ArrayList<>();
    protected Command<S> command;

    protected abstract T getThis();

    public abstract LiteralCommandNode<S> build();

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }
}
