package app.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.BaseDialogFragment;

/**
 * A dialog that shows a message with up to three buttons.
 */
public class MessageDialogFragment extends BaseDialogFragment
{
    /**
     * Creates a message dialog; {@code null} texts are left out.
     *
     * @param dialogId Id of the dialog
     * @param message The message
     * @param title The title
     * @param positive Text of the positive button
     * @param neutral Text of the neutral button
     * @param negative Text of the negative button
     * @param cancelable Whether Back or a touch outside closes the dialog
     */
    public static MessageDialogFragment newInstance(final int dialogId, final String message, final String title,
                                                    final String positive, final String neutral, final String negative,
                                                    final boolean cancelable)
    {
        final Bundle args = new Bundle();
        args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", dialogId);
        args.putString("com.dalrimex.dialogs.extra.MESSAGE", message);
        args.putString("com.dalrimex.dialogs.extra.TITLE", title);
        args.putString("com.dalrimex.dialogs.extra.POSITIVE", positive);
        args.putString("com.dalrimex.dialogs.extra.NEUTRAL", neutral);
        args.putString("com.dalrimex.dialogs.extra.NEGATIVE", negative);

        final MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public Dialog createDialog(final Bundle savedInstanceState)
    {
        final Bundle args = requireArguments();
        final MaterialAlertDialogBuilder builder = createBuilder();
        builder.setMessage(args.getString("com.dalrimex.dialogs.extra.MESSAGE"));
        builder.setTitle(args.getString("com.dalrimex.dialogs.extra.TITLE"));

        if (args.getString("com.dalrimex.dialogs.extra.POSITIVE") != null)
        {
            builder.setPositiveButton(args.getString("com.dalrimex.dialogs.extra.POSITIVE"), this);
        }
        if (args.getString("com.dalrimex.dialogs.extra.NEUTRAL") != null)
        {
            builder.setNeutralButton(args.getString("com.dalrimex.dialogs.extra.NEUTRAL"), this);
        }
        if (args.getString("com.dalrimex.dialogs.extra.NEGATIVE") != null)
        {
            builder.setNegativeButton(args.getString("com.dalrimex.dialogs.extra.NEGATIVE"), this);
        }
        return builder.create();
    }

    /**
     * Back or a touch outside counts as the negative button, so a cancelled confirmation is refused.
     */
    @Override
    public void onCancel(final DialogInterface dialog)
    {
        super.onCancel(dialog);
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public String getLogTag()
    {
        return "MessageDialogFragment";
    }
}
