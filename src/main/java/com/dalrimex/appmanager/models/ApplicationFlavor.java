package com.dalrimex.appmanager.models;

/**
 * Flavor of the application build.
 */
public enum ApplicationFlavor {
	Root
}
