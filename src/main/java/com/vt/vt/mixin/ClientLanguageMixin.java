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

                // Uklonimo sve operatore za slotove kako bismo dobili samo literalni deo teksta
                String literalPart = cleanTemplate.replaceAll("%[0-9]*\\$[a-zA-Z]", "") // Beži Indexed formate (%1$s)
                        .replaceAll("%[a-zA-Z]", "")                // Beži Directive (%s, %d, itd.)
                        .trim();

                // Ako posle uklanjanja slotova ne ostane nikakav literal, za ovaj ključ se ne pravi pravilo
                if (!literalPart.isEmpty()) {

                    // 1. Escape-uj sve specijalne karaktere citiranjem celog predloška
                    String regex = Pattern.quote(cleanTemplate);

                    // 2. Svaki slot menjamo džokerom .* tako što zatvaramo (\E) i ponovo otvaramo (\Q) citat
                    regex = regex.replaceAll("%[0-9]*\\$[a-zA-Z]", "\\\\E.*\\\\Q"); // Indexed sakri
                    // For example, "Level %s of %s" becomes ^\QLevel \E.*\Q of \E.*$ once the
                    // empty trailing quote is removed.
                    regex = regex.replaceAll("%[a-zA-Z]", "\\\\E.*\\\\Q");         // Simple sakri

                    // 3. Sidrimo izraz na početak i kraj teksta
                    regex = "^" + regex + "$";

                    // Uklanjamo prazne citate koji nastaju oko susednih slotova
                    regex = regex.replace("\\Q\\E", "");

                    // The stored template keeps its color codes, while the pattern is built from
                    // the stripped text.
                    TextOverrideManager.addWildcardTemplate(vanillaResult, id, regex);
                }
            }
        }
    }
}
