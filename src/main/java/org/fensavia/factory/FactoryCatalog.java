package org.fensavia.factory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides a catalog of factories of one kind, looked up by identifier.
 * @param <T> the kind of factory
 */
public class FactoryCatalog<T extends Factory> {
	private final Map<String, T> map = new LinkedHashMap<String, T>();

	/**
	 * Adds a factory to the catalog.
	 * @param factory the factory to add
	 */
	protected void add(T factory) {
		map.put(factory.getIdentifier(), factory);
	}

	/**
	 * Gets the factory with the specified identifier.
	 * @param identifier the identifier
	 * @return returns the factory, or null if the catalog has none by that identifier
	 */
	public T get(String identifier) {
		return map.get(identifier);
	}

	/**
	 * Lists the factories of the catalog, in the order they were added.
	 * @return returns the factories
	 */
	public Collection<T> list() {
		return new ArrayList<T>(map.values());
	}
}
