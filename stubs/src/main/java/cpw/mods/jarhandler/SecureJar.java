// Stand-in for SecureJar: a mod's root folder.
package cpw.mods.jarhandler;

import java.nio.file.Path;

public interface SecureJar {
    Path getRootPath();
}
