/*
 * Shows the update server's text notice at most once per distinct text. A host checks
 * shouldShowNotice, which compares the current text with the stored notice_shown value, and then
 * shows the fragment from newInstance as dialog 16. onCreate stores the text as shown, so the same
 * text fails the check later while a new text passes it. createDialog reads the text again for the
 * message.
 */
package app.core.manager.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.dalrimex.appmanager.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.BaseDialogFragment;
import app.dialogs.SettingsDialogFragment;
import app.settings.VersionInfo;
import app.util.StringUtils;

/**
 * Shows the notice that the update server announces ({@code notice}), once.
 */
public class NoticeDialogFragment extends SettingsDialogFragment
{
    /**
     * Returns whether the update server announces a notice that was not shown yet.
     */
    public static boolean shouldShowNotice()
    {
        // Example: notice "A" with nothing stored gives true, because the default "" differs; once
        // the dialog has stored "A", the result is false until the config carries a different
        // text.
        final String notice = getNotice();
        return !StringUtils.isEmpty(notice) && !notice.equals(getSettings().getString("notice_shown", ""));
    }

    public static String getNotice()
    {
        final VersionInfo versionInfo = VersionInfo.getInstance();
        // With no version info loaded the notice is empty, so shouldShowNotice returns false.
        return (versionInfo != null) ? versionInfo.config.getString("notice") : "";
    }

    public static BaseDialogFragment newInstance()
    {
        final Bundle args = new Bundle(1);
        args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 16);

        final NoticeDialogFragment fragment = new NoticeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The notice counts as shown once the dialog is created.
        if (savedInstanceState == null)
        {
            // Skipped when the fragment is restored from saved state, because its first creation
            // already stored the text.
            getSettings().save(getSettings().preferences.edit().putString("notice_shown", getNotice()), false);
        }
    }

    @Override
    public Dialog createDialog(final Bundle savedInstanceState)
    {
        final MaterialAlertDialogBuilder builder = createBuilder();
        builder.setTitle(R.string.notice_title);
        builder.setMessage(getNotice());
        builder.setPositiveButton(R.string.ok, this);
        return builder.create();
    }

    @Override
    public String getLogTag()
    {
        return "NoticeDialogFragment";
    }
}
