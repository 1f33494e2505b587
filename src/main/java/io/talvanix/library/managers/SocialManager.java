/*
 * Keeps, per instance, an array of social profiles keyed by int and a map of post factories keyed
 * by name. The constructor creates the built-in factories, and registerFactory stores a factory
 * under its key. Neither the SparseArray nor the HashMap is synchronized, so use from several
 * threads needs outside locking. HashMap accepts a null key, so registerFactory(null, f) is stored
 * like any other key.
 */
package io.talvanix.library.managers;

import android.util.SparseArray;

import io.talvanix.library.factory.abstractFactory.SocialPostFactory;
import io.talvanix.library.factory.socialInterface.FacebookFactory;
import io.talvanix.library.factory.socialInterface.TwitterSocialNetwork;
import io.talvanix.library.interfaces.SocialProfileInterface;

import java.util.HashMap;

/**
 * Registry of the social profiles and factories of the library.
 **/
public class SocialManager 
{
	/*
	 * Social network profiles available in the library.
	 */
	private SparseArray<SocialProfileInterface> socialProfiles = new SparseArray<SocialProfileInterface>();

	/*
	 * All the factories that the library has
	 */
	private HashMap<String, SocialPostFactory> factories = new HashMap<String, SocialPostFactory>();
	
	/**
	 * Constructor.
	 */
	public SocialManager()
	{
		// Java runs the field initializers before this, so both maps already exist when the
		// factories receive this registry.
		this.registerFactories();
	}
	
	/**
	 * Register all factories in the library.
	 */
	private void registerFactories()
	{
		/* instantiating the built-in factories with this registry */
		new TwitterSocialNetwork(this);
		// Each built-in factory is constructed with this registry. They are created for their
		// effect on it and the instances are not kept here.
		new FacebookFactory(this);
	}
	
	/**
	 * Returns the Social Profiles available.
	 * @return socialProfiles
	 * 			the social profiles
	 */
	public SparseArray<SocialProfileInterface> getSocialProfiles() {
		// This is the live array, not a copy: profiles added to or removed from it are added to or
		// removed from the registry.
		return socialProfiles;
	}

	/**
	 * Sets the Social Profiles available.
	 * @param socialProfiles
	 * 			the social profiles
	 */
	public void setSocialProfiles(SparseArray<SocialProfileInterface> socialProfiles) {
		// Replaces the whole array. Profiles held in the old array are no longer reachable from
		// here.
		this.socialProfiles = socialProfiles;
	}
	
	/**
	 * Registers a factory.
	 * @param key
	 * 			the key
	 * @param factory
	 * 			the factory
	 */
	public void registerFactory(String key, SocialPostFactory factory)
	{		
		// A second registration under the same key replaces the earlier factory.
		factories.put(key, factory);
	}
	
	/**
	 * Returns the factories.
	 * @return factories
	 * 			the factories
	 */
	public HashMap<String, SocialPostFactory> getFactories()
	{
		// Rebuilds the map and the built-in factories if the map has been set to null. Otherwise
		// it returns the live map, not a copy.
		if (factories == null)
		{
			factories = new HashMap<String, SocialPostFactory>();
			this.registerFactories();
		}
		
		return factories;
	}

}
