package com.dalrimex.appmanager.models;

/**
 * Kind of change of an installed package.
 */
public enum PackageChange {
	Added,
	Changed,
	Removed
}
