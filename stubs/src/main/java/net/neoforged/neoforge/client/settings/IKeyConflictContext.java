// Stand-in for NeoForge's IKeyConflictContext.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
}
