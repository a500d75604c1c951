package provider;

/**
 * Marks a class that provides bindings. Nothing calls one, so it has no members.
 */
public interface ProviderFactory {
}
