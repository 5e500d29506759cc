package app.dialogs;

import android.content.Context;

import app.preconditions.Preconditions;

import com.dalrimex.appmanager.dialogs.EditTextDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.BaseDialogFragment;
import app.preconditions.ExceptionType;
import app.resources.R_Strings;
import app.util.StringUtils;

/**
 * Requests a filename to be specified by the user.
 */
public final class FilenameDialogFragment
        extends EditTextDialogFragment
{
    /**
     * A listener that is notified when a filename has been entered in the dialog
     */
    public interface OnFilenameSelectedListener
    {
        /**
         * Called when a filename has been selected
         *
         * @param fragment
         *          The dialog that notified the result
         *
         * @param filename
         *          The filename to be selected
         */
        void onFilenameSelected(BaseDialogFragment fragment, String filename);
    }

    /**
     * The parent component notified of the selected filename
     */
    public OnFilenameSelectedListener listener;

    @Override
    public String getLogTag()
    {
        return "FilenameDialogFragment";
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        /*
         * The parent must implement the listener.
         */
        Preconditions.check("context",
                context instanceof OnFilenameSelectedListener,
                "Parent must implement FilenameDialogFragment.OnFilenameSelectedListener",
                ExceptionType.IllegalArgumentException);

        listener = (OnFilenameSelectedListener) context;
    }

    @Override
    public void onSetupEditText(TextInputLayout editTextLayout, TextInputEditText editText)
    {
        // The hint is replaced with the localized "filename" text every time the edit text is set
        // up.
        hint = StringUtils.getString(requireContext(), R_Strings.filename);

        _editTextLayout.setHint(hint);
    }

    @Override
    public void onTextSubmitted(String text)
    {
        // Both listeners receive the same text, with the filename listener notified first.
        if (listener != null)
        {
            listener.onFilenameSelected(this, text);
        }

        if (textEnteredListener != null)
        {
            textEnteredListener.onTextEntered(this, text);
        }
    }

    @Override
    public boolean shouldTrackScreen()
    {
        return true;
    }

    @Override
    public String getText()
    {
        /*
         * When nothing was entered, the placeholder text is used as the filename.
         */
        final String text = super.getText();
        // If the field is empty and no placeholder is set, getText returns null, so callers must
        // handle null.
        final CharSequence placeholderText = _editTextLayout.getPlaceholderText();
        final String placeholder = (placeholderText != null) ? placeholderText.toString() : null;
        return StringUtils.isEmpty(text) ? placeholder : text;
    }
}
