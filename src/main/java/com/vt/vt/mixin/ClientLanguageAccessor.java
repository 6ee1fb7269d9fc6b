package com.vt.vt.mixin;

import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Opens the language table so LanguageHotInjector can swap in an edited copy; the field is final,
 * hence the setter is Mutable.
 */
@Mixin(ClientLanguage.class)
public interface ClientLanguageAccessor {

    @Accessor("storage")
    Map<String, String> getStorage();

    /**
     * Without Mutable, the generated setter could not write the final storage field.
     */
    @Mutable
    @Accessor("storage")
    void setStorage(Map<String, String> storage);
}
