// Stand-in for Minecraft's TranslatableContents: a key looked up in the language and filled with its arguments.
package net.minecraft.network.chat.contents;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String getKey, Object[] getArgs) implements ComponentContents {
    @Override
    public String text() {
        String template = Language.getInstance().getOrDefault(getKey);
        Object[] args = new Object[getArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = getArgs[i] instanceof Component c ? c.getString() : String.valueOf(getArgs[i]);
        }
        try {
            // Uses Java's String.format, whereas Minecraft accepts only %s, %n$s and %%
            // specifiers.
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
