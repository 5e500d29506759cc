package com.dalrimex.appmanager.models;

import android.content.Context;

import com.dalrimex.appmanager.R;

import app.locale.EnumIdentifiableFactory;
import app.locale.Identifiable;

/**
 * Kind of a package entry.
 */
public enum ComponentType implements Identifiable {
	Activity(0, R.string.component_activity),
	Application(1, R.string.component_application),
	Provider(2, R.string.component_provider),
	Receiver(3, R.string.component_receiver),
	Service(4, R.string.component_service);

	/** Stored id of the constant */
	public final int value;

	/** String resource of the constant's name */
	public final int nameId;

	ComponentType(final int value, final int nameId) {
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
	 * Resolves {@code ComponentType} constants by their id; registered in META-INF/services.
	 */
	public static final class Factory extends EnumIdentifiableFactory<ComponentType> {

		public Factory() {
			super(ComponentType.class);
		}
	}
}
