package core.base.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.common.BaseDialogFragment;
import app.locale.Identifiable;

/**
 * A dialog that offers a choice of one value with the current one checked. The picked value goes to the host's
 * {@link BaseDialogFragment.OnItemSelectedListener} with the dialog's id; a cancelled dialog calls the host's
 * {@link OnChoiceSelectedListener#onDialogCancelled()}.
 */
public class ChoiceDialogFragment extends BaseDialogFragment
{
    /**
     * Told when the dialog is cancelled without a choice.
     */
    public interface OnChoiceSelectedListener
    {
        void onDialogCancelled();
    }

    /**
     * Creates a choice dialog.
     *
     * @param dialogId Id of the dialog
     * @param selected The value checked when the dialog opens
     * @param title The title
     * @param values The values offered, in this order
     */
    public static <E extends Enum<E> & Identifiable> ChoiceDialogFragment newInstance(final int dialogId, final E selected,
                                                                                       final String title, final E[] values)
    {
        final Bundle args = new Bundle();
        args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", dialogId);
        args.putString("com.dalrimex.dialogs.extra.TITLE", title);
        args.putSerializable("com.dalrimex.dialogs.extra.SELECTED", selected);
        args.putSerializable("com.dalrimex.dialogs.extra.VALUES", values);

        final ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Identifiable[] getValues()
    {
        return (Identifiable[]) requireArguments().getSerializable("com.dalrimex.dialogs.extra.VALUES");
    }

    @Override
    public Dialog createDialog(final Bundle savedInstanceState)
    {
        final Identifiable[] values = getValues();
        final Object selected = requireArguments().getSerializable("com.dalrimex.dialogs.extra.SELECTED");
        final String[] names = new String[values.length];
        int checked = -1;

        for (int i = 0; i < values.length; i++)
        {
            names[i] = values[i].getName(requireContext());
            if (values[i] == selected)
            {
                checked = i;
            }
        }

        return createBuilder()
                .setTitle(requireArguments().getString("com.dalrimex.dialogs.extra.TITLE"))
                .setSingleChoiceItems(names, checked, this)
                .create();
    }

    @Override
    public String getLogTag()
    {
        return "ChoiceDialogFragment";
    }

    /**
     * A click on a value hands it to the host and closes the dialog.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        resultCode = Activity.RESULT_OK;
        if (getActivity() instanceof OnItemSelectedListener)
        {
            ((OnItemSelectedListener) getActivity()).onItemSelected(this, getValues()[which]);
        }
        dismiss();
    }

    @Override
    public void onCancel(final DialogInterface dialog)
    {
        super.onCancel(dialog);

        if (getActivity() instanceof OnChoiceSelectedListener)
        {
            ((OnChoiceSelectedListener) getActivity()).onDialogCancelled();
        }
    }
}
