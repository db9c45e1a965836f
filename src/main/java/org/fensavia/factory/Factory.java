package org.fensavia.factory;

/**
 * Provides an interface for classes that create other objects.
 * Any class that can create other objects can extend this interface.
 * 
 */
public interface Factory {
	/**
	 * Get a unique identifier for the factory
	 * @return returns the identifier for the factory 
	 */
	public String getIdentifier();
	
	/**
	 * Get the display name of the factory
	 * @return returns the display name of the factory
	 */
	public String getDisplayName();
	
	/**
	 * Get the description of the factory
	 * @return returns the description of the factory
	 */
	public String getDescription();
	
	/**
	 * Get the default value of a property. 
	 * Used to get properties with which new objects will be initialized
	 * @param name the name of the property
	 * @return returns the default value of a property
	 */
	public Object getProperty(String name);
	
	/**
	 * Gets the setting of a feature. 
	 * A factory can have features that control some behaviour. 
	 * The valid settings of features (and corresponding object types) are specified by the factory.
	 * @param name the name of the feature
	 * @return returns the setting of a feature
	 */
	public Object getFeature(String name);
	
	/**
	 * Assigns a value to a feature.
	 * A factory can have features that control some behaviour. 
	 * The valid settings of features (and corresponding object types) are specified by the factory.
	 * @param name the name of the feature
	 * @param value the value of the feature
	 */
	public void setFeature(String name, Object value);
}
