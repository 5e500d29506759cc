package com.dalrimex.appmanager.models;

import android.content.Context;

import com.dalrimex.appmanager.R;

import app.locale.EnumIdentifiableFactory;
import app.locale.Identifiable;

/**
 * Operation performed on a package entry.
 */
public enum Operation implements Identifiable {
	Disable(0, R.string.operation_disable),
	Enable(1, R.string.operation_enable),
	ClearData(2, R.string.operation_clear_data),
	Uninstall(3, R.string.operation_uninstall);

	/** Stored id of the constant */
	public final int value;

	/** String resource of the constant's name */
	public final int nameId;

	Operation(final int value, final int nameId) {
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
	 * Resolves {@code Operation} constants by their id; registered in META-INF/services.
	 */
	public static final class Factory extends EnumIdentifiableFactory<Operation> {

		public Factory() {
			super(Operation.class);
		}
	}
}
