/*
 * Changes a single translation entry in the running client's language table without reloading
 * resources. It reads the table through a mixin accessor, copies it, adds or removes the key in
 * the copy, and installs the copy as the new table.
 */
package com.vt.vt.translation;

import com.vt.vt.mixin.ClientLanguageAccessor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;

public class LanguageHotInjector {

    public static void updateKeyInMemory(String key, String newValue) {
        // A null or empty key is ignored, so nothing is copied or replaced.
        if (key == null || key.isEmpty()) return;

        Language currentLang = Language.getInstance();

        // Only a ClientLanguage instance exposes the storage accessor; for any other Language the
        // call does nothing.
        if (currentLang instanceof ClientLanguage clientLang) {
            ClientLanguageAccessor accessor = (ClientLanguageAccessor) clientLang;

            Map<String, String> oldStorage = accessor.getStorage();
            // The edit goes into a new map that replaces the whole table, so the existing map
            // object is never modified.
            Map<String, String> newStorage = new HashMap<>(oldStorage);

            // A null or empty value removes the key rather than storing a blank translation.
            if (newValue != null && !newValue.isEmpty()) {
                newStorage.put(key, newValue);
            } else {
                newStorage.remove(key);
            }

            accessor.setStorage(newStorage);
        }
    }
}
