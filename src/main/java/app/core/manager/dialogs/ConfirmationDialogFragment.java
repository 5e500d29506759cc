package app.core.manager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dalrimex.appmanager.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.analytics.Analytics;
import app.base.StoreLinks;
import app.common.BaseDialogFragment;
import app.util.StringUtils;

/**
 * Tells that an operation is locked to App Manager Pro: "buy" opens its store page; a root
 * operation may also be unlocked once by watching a video, which the host handles as the neutral
 * button of dialog 17.
 */
public class ConfirmationDialogFragment extends BaseDialogFragment
{
    /**
     * @param root Whether the operation is a root operation, which a video can unlock once
     * @param operationName Name of the operation, reported with a purchase
     */
    public static ConfirmationDialogFragment newInstance(final boolean root, final String operationName)
    {
        final Bundle args = new Bundle(3);
        args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 17);
        args.putBoolean("com.dalrimex.dialogs.extra.ROOT", root);
        args.putString("com.dalrimex.dialogs.extra.OPERATION", operationName);

        final ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog createDialog(final Bundle savedInstanceState)
    {
        final boolean root = requireArguments().getBoolean("com.dalrimex.dialogs.extra.ROOT");
        final MaterialAlertDialogBuilder builder = createBuilder();
        builder.setTitle(R.string.pro_feature_title);
        builder.setMessage(root ? R.string.pro_feature_video_message : R.string.pro_feature_message);
        builder.setPositiveButton(R.string.buy, this);
        if (root)
        {
            builder.setNeutralButton(R.string.watch_video, this);
        }
        builder.setNegativeButton(R.string.cancel, this);
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "ConfirmationDialogFragment";
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            final Context context = requireContext();
            Analytics.logEvent(context, "purchase_pro", "operation",
                    requireArguments().getString("com.dalrimex.dialogs.extra.OPERATION"));
            if (!StringUtils.tryStartActivity(context, new Intent(Intent.ACTION_VIEW, StoreLinks.proMarketUri)))
            {
                StringUtils.tryStartActivity(context, new Intent(Intent.ACTION_VIEW, StoreLinks.proStoreUri));
            }
        }

        super.onClick(dialog, which);
    }

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }
}
