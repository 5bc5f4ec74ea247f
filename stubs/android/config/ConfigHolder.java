// Stand-in for the premium/billing helper library's remote configuration. Plain, with no members
// (none is called).
package config;

public final class ConfigHolder {
}
