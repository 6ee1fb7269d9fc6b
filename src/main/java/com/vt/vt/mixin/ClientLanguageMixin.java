package com.vt.vt.mixin;

import com.vt.vt.util.TextOverrideManager;

import java.util.regex.Pattern;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sees the result of every translation lookup and builds a reverse map from translated text to
 * key.
 */
@Mixin(ClientLanguage.class)
public class ClientLanguageMixin {

    @SuppressWarnings("deprecation")
    @Inject(method = "getOrDefault(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", at = @At("RETURN"))
    private void onGetOrDefault(String id, String defaultValue, CallbackInfoReturnable<String> cir) {
        String vanillaResult = cir.getReturnValue();
        if (vanillaResult == null || vanillaResult.isEmpty() || id == null) return;

        // Keys starting with "vt." are never recorded. The first key seen for a given text wins,
        // so the wildcard rule below is also built only once per text.
        if (!id.startsWith("vt.") && !TextOverrideManager.REVERSE_TRANSLATION_MAP.containsKey(vanillaResult)) {
            TextOverrideManager.REVERSE_TRANSLATION_MAP.put(vanillaResult, id);

            // Only texts with format slots get a wildcard pattern.
            if (vanillaResult.contains("%")) {
                // Strip color codes (§) to prevent pollution from dynamic status widgets
                String cleanTemplate = vanillaResult.replaceAll("§.", "").trim();

                // Removes every slot specifier to leave only the literal part of the text
                String literalPart = cleanTemplate.replaceAll("%[0-9]*\\$[a-zA-Z]", "") // Drops indexed formats (%1$s)
                        .replaceAll("%[a-zA-Z]", "")                // Drops directives (%s, %d, etc.)
                        .trim();

                // If no literal is left once the slots are removed, no rule is made for this key
                if (!literalPart.isEmpty()) {

                    // 1. Escape all special characters by quoting the whole template
                    String regex = Pattern.quote(cleanTemplate);

                    // 2. Each slot becomes the wildcard .* by closing (\E) and reopening (\Q) the quote
                    regex = regex.replaceAll("%[0-9]*\\$[a-zA-Z]", "\\\\E.*\\\\Q"); // Indexed slots
                    // For example, "Level %s of %s" becomes ^\QLevel \E.*\Q of \E.*$ once the
                    // empty trailing quote is removed.
                    regex = regex.replaceAll("%[a-zA-Z]", "\\\\E.*\\\\Q");         // Simple slots

                    // 3. Anchor the pattern to the start and end of the text
                    regex = "^" + regex + "$";

                    // Removes the empty quotes left around adjacent slots
                    regex = regex.replace("\\Q\\E", "");

                    // The stored template keeps its color codes, while the pattern is built from
                    // the stripped text.
                    TextOverrideManager.addWildcardTemplate(vanillaResult, id, regex);
                }
            }
        }
    }
}
