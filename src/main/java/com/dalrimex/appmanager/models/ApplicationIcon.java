package com.dalrimex.appmanager.models;

import android.content.Context;

import com.dalrimex.appmanager.R;

import app.locale.EnumIdentifiableFactory;
import app.locale.Identifiable;

/**
 * Icon filter of the application list.
 */
public enum ApplicationIcon implements Identifiable {
	Any(0, R.string.filter_any),
	Hidden(1, R.string.icon_hidden);

	/** Stored id of the constant */
	public final int value;

	/** String resource of the constant's name */
	public final int nameId;

	ApplicationIcon(final int value, final int nameId) {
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
	 * Resolves {@code ApplicationIcon} constants by their id; registered in META-INF/services.
	 */
	public static final class Factory extends EnumIdentifiableFactory<ApplicationIcon> {

		public Factory() {
			super(ApplicationIcon.class);
		}
	}
}
