package com.dalrimex.appmanager.models;

import android.content.Context;

import com.dalrimex.appmanager.R;

import app.locale.EnumIdentifiableFactory;
import app.locale.Identifiable;

/**
 * Type filter of the application list.
 */
public enum ApplicationType implements Identifiable {
	Any(0, R.string.filter_any),
	Launchable(1, R.string.type_launchable),
	Persistent(2, R.string.type_persistent),
	Core(3, R.string.type_core),
	ThirdParty(4, R.string.type_third_party);

	/** Stored id of the constant */
	public final int value;

	/** String resource of the constant's name */
	public final int nameId;

	ApplicationType(final int value, final int nameId) {
		this.value  = value;
		this.nameId = nameId;
	}

	@Override
	public int getId() {
		return value;
	}

	@Override
	public String getName(final Context context) {
		return context.getString(nameId);
	}

	@Override
	public boolean isValidId(final int id) {
		return new Factory().resolve(id, null) != null;
	}

	/**
	 * Resolves {@code ApplicationType} constants by their id; registered in META-INF/services.
	 */
	public static final class Factory extends EnumIdentifiableFactory<ApplicationType> {

		public Factory() {
			super(ApplicationType.class);
		}
	}
}
