// Stand-in for NeoForge's IModFile.
package net.neoforged.neoforgespi.locating;

import cpw.mods.jarhandler.SecureJar;

public interface IModFile {
    SecureJar getSecureJar();
}
