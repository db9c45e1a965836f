package org.fensavia.factory;

/**
 * Provides the members that every factory shares: its identifier, display name and description.
 * A factory has no properties or features unless a subclass names them; unknown names are
 * refused.
 */
public abstract class AbstractFactory implements Factory {
	private final String identifier;
	private final String displayName;
	private final String description;

	/**
	 * Creates a new factory.
	 * @param identifier the unique identifier
	 * @param displayName the name shown to the user
	 * @param description the description
	 */
	public AbstractFactory(String identifier, String displayName, String description) {
		this.identifier = identifier;
		this.displayName = displayName;
		this.description = description;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Object getProperty(String name) {
		throw new IllegalArgumentException("Unknown property: " + name);
	}

	@Override
	public Object getFeature(String name) {
		throw new IllegalArgumentException("Unknown feature: " + name);
	}

	@Override
	public void setFeature(String name, Object value) {
		throw new IllegalArgumentException("Unknown feature: " + name);
	}

	/**
	 * Returns the display name, so that lists of factories show it.
	 */
	@Override
	public String toString() {
		return displayName;
	}
}
