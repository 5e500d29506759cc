package com.dalrimex.appmanager.models;

import android.content.Context;

import com.dalrimex.appmanager.R;

import app.locale.EnumIdentifiableFactory;
import app.locale.Identifiable;

/**
 * State filter of the application list.
 */
public enum ApplicationState implements Identifiable {
	Any(0, R.string.filter_any),
	Enabled(1, R.string.state_enabled),
	Disabled(2, R.string.state_disabled);

	/** Stored id of the constant */
	public final int value;

	/** String resource of the constant's name */
	public final int nameId;

	ApplicationState(final int value, final int nameId) {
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
	 * Resolves {@code ApplicationState} constants by their id; registered in META-INF/services.
	 */
	public static final class Factory extends EnumIdentifiableFactory<ApplicationState> {

		public Factory() {
			super(ApplicationState.class);
		}
	}
}
