/*
 * Base for list screens that apply clear data, disable, enable, export or uninstall to the
 * selected applications. A menu choice stores the operation in pendingOperation and then either
 * asks for confirmation through dialogs 3 and 4, shows the operation dialog while features are
 * locked, or runs the operation at once. performPendingOperation filters the selection, calls the
 * subclass's performOperation on each kept entry and sends one batch of records to the component
 * operation service. pendingOperation survives recreation as its integer value, and export goes
 * through a filename dialog to an export task.
 */
package app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import android.text.format.DateFormat;

import app.analytics.Analytics;

import com.dalrimex.appmanager.models.Operation;
import com.dalrimex.appmanager.core.services.ComponentOperationService;

import app.common.BaseDialogFragment;
import app.core.dialogs.MessageDialogFragment;
import app.locale.Identifiable;
import app.locale.IdentifiableFactory;
import app.locale.IdentifiableRegistry;
import app.core.features.Features;
import app.dialogs.FilenameDialogFragment;
import app.entries.ApplicationEntry;
import app.entries.OperationRecord;
import app.resources.R_Strings;
import app.resources.ViewIds;
import app.core.manager.tasks.ExportTask;
import app.core.manager.tasks.UninstallHelper;
import app.util.StringUtils;

import java.util.ArrayList;

/**
 * An activity that performs operations on the selected applications on the device.
 */
public abstract class OperationActivity extends AdActivity implements FilenameDialogFragment.OnFilenameSelectedListener
{
	/**
	 * The operation being performed, during a confirmation dialog.
	 */
	public Operation pendingOperation;

	/**
	 * Performs a given operation on the provided application.
	 *
	 * @param application the application
	 */
	public abstract void performOperation(final ApplicationEntry application);

	/**
	 * Retrieves a list of selected application items.
	 *
	 * @return the selected items
	 */
	public abstract ArrayList<ApplicationEntry> getSelectedItems();

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		final int id = item.getItemId();

		// Clear data always asks first; it runs only from a positive click on dialog 3, handled in
		// onButtonClick.
		if (id == ViewIds.action_clear_data)
		{
			Analytics.logEvent(this, "menu_click", "source", "action_clear_data");
			pendingOperation = Operation.ClearData;

			showDialogFragment(MessageDialogFragment.newInstance(
				3,
				StringUtils.getString(this, R_Strings.confirm_clear_data),
				null,
				StringUtils.getString(this, R_Strings.clear_data),
				null,
				StringUtils.getString(this, android.R.string.cancel),
				true), true);

			return true;
		}
		else if (id == ViewIds.action_disable)
		{
			Analytics.logEvent(this, "menu_click", "source", "action_disable");
			pendingOperation = Operation.Disable;
			// With features locked, the operation dialog is shown and pendingOperation stays set.
			// Otherwise the selection is processed now, with no confirmation.
			if (!Features.isUnlocked())
			{
				showOperationDialog(true, "disable");
			}
			else
			{
				performPendingOperation();
			}

			return true;
		}
		else if (id == ViewIds.action_enable)
		{
			Analytics.logEvent(this, "menu_click", "source", "action_enable");
			pendingOperation = Operation.Enable;
			if (!Features.isUnlocked())
			{
				showOperationDialog(true, "enable");
			}
			else
			{
				performPendingOperation();
			}

			return true;
		}
		else if (id == ViewIds.action_export)
		{
			Analytics.logEvent(this, "menu_click", "source", "action_export");
			if (!Features.isUnlocked())
			{
				// Export passes false as the first argument, where disable and enable pass true.
				showOperationDialog(false, "export");
			}
			else
			{
				// The suggested name is export_ followed by the four-digit year, then month, day,
				// hour, minute and second digits taken from the current time.
				final String placeholder = "export_" + DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis());

				final FilenameDialogFragment f = new FilenameDialogFragment();
				final Bundle args = new Bundle();
				args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 11);
				args.putString("com.dalrimex.app.extra.PLACEHOLDER", placeholder);
				f.setArguments(args);
				showDialogFragment(f, true);
			}
			return true;
		}
		else if (id == ViewIds.action_uninstall)
		{
			Analytics.logEvent(this, "menu_click", "source", "action_uninstall");
			final String message = StringUtils.getString(this, R_Strings.confirm_uninstall_multiple);
			// beforeUninstall runs here when the confirmation is shown, and again for each
			// application in performPendingOperation.
			UninstallHelper.beforeUninstall();
			pendingOperation = Operation.Uninstall;

			showDialogFragment(MessageDialogFragment.newInstance(
				4,
				message,
				null,
				StringUtils.getString(this, R_Strings.uninstall),
				null,
				StringUtils.getString(this, android.R.string.cancel),
				true), true);

			return true;
		}

		// Let base class handle other selections.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		Identifiable identifiable = null;
		if (savedInstanceState != null)
		{
			// A missing key yields Integer.MIN_VALUE. pendingOperation is replaced only when the
			// registry has a factory and that factory resolves the value to a non-null operation.
			final int rawValue = savedInstanceState.getInt(
				"com.dalrimex.appmanager.extra.OPERATION",
				Integer.MIN_VALUE);
			final IdentifiableFactory factory = IdentifiableRegistry.get(Operation.class);
			if (factory != null)
			{
				identifiable = factory.resolve(rawValue, null);
			}
		}

		final Operation operation = (Operation) identifiable;
		if (operation != null)
		{
			pendingOperation = operation;
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (pendingOperation != null)
		{
			// onRestoreInstanceState turns this integer back into an operation through the
			// registry's Operation factory.
			outState.putInt("com.dalrimex.appmanager.extra.OPERATION", pendingOperation.value);
		}
	}

	@Override
	public void onFilenameSelected(final BaseDialogFragment dialog, final String filename)
	{
		// An empty filename or an empty selection starts no export.
		if (!StringUtils.isEmpty(filename))
		{
			final ArrayList<ApplicationEntry> selectedItems = getSelectedItems();
			if (selectedItems.size() > 0)
			{
				new ExportTask(this, filename)
					.execute(selectedItems.toArray(new ApplicationEntry[0]));
			}
		}
	}

	@Override
	public void onButtonClick(final BaseDialogFragment dialog, final int which)
	{
		// For dialogs 3 and 4 only the positive button acts. Any other button drops
		// pendingOperation.
		final int id = dialog.dialogId;

		// Dialog 3 confirms clearing data, dialog 4 confirms uninstalling.
		if (id == 3 || id == 4)
		{
			if (which == android.app.AlertDialog.BUTTON_POSITIVE)
			{
				performPendingOperation();
			}
			else
			{
				pendingOperation = null;
			}
		}
		else
		{
			// Other dialogs, including dialog 17 for the rewarded ad, go to AdActivity.
			super.onButtonClick(dialog, which);
		}
	}

	public void performPendingOperation()
	{
		if (pendingOperation == null)
		{
			return;
		}

		// Disable and enable stay locked until the features are unlocked, whatever calls this.
		if ((pendingOperation == Operation.Disable || pendingOperation == Operation.Enable) && !Features.isUnlocked())
		{
			// Returning here leaves pendingOperation set, while the normal path clears it at the
			// end.
			return;
		}

		// Example: Disable with four selected entries, where two are enabled, one is disabled and
		// one is null. The null and disabled entries are skipped, performOperation runs twice, and
		// a single startOperations call carries two records.
		final ArrayList<ApplicationEntry> selectedItems = getSelectedItems();
		final int size = selectedItems.size();

		final ArrayList<OperationRecord> operations = new ArrayList<>();

		for (int i = 0; i < size; i++)
		{
			final ApplicationEntry application = selectedItems.get(i);

			if (application == null)
			{
				continue;
			}

			// Only disable enabled packages.
			if (pendingOperation == Operation.Disable && !application.isEnabled())
			{
				continue;
			}

			// Only enable disabled packages.
			if (pendingOperation == Operation.Enable && application.isEnabled())
			{
				continue;
			}

			if (pendingOperation == Operation.Uninstall)
			{
				UninstallHelper.beforeUninstall();
			}

			performOperation(application);
			// Each record captures the current pendingOperation, which is cleared once the loop
			// ends.
			operations.add(new OperationRecord(application, pendingOperation));
		}

		// If every entry was skipped, the service is not started, but pendingOperation is still
		// cleared.
		if (operations.size() > 0)
		{
			ComponentOperationService.startOperations(this, operations);
		}

		pendingOperation = null;
	}
}
