package com.dalrimex.appmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrimex.appmanager.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.common.BaseDialogFragment;

/**
 * A dialog that asks for a text. Its arguments give the title ({@code com.dalrimex.dialogs.extra.TITLE}), the
 * field's hint ({@code com.dalrimex.app.extra.HINT}), the text shown while the field is empty
 * ({@code com.dalrimex.app.extra.PLACEHOLDER}) and the text it starts with ({@code com.dalrimex.app.extra.TEXT}).
 * OK submits the entered text; the host hears of it when it is an {@link OnTextEnteredListener}.
 */
public abstract class EditTextDialogFragment extends BaseDialogFragment
{
    /**
     * Receives the text entered in a dialog.
     */
    public interface OnTextEnteredListener
    {
        void onTextEntered(EditTextDialogFragment dialog, String text);
    }

    public String title;

    public String hint;

    public String placeholder;

    public String text;

    public TextInputLayout _editTextLayout;

    public TextInputEditText _editText;

    /** The host, when it listens for the entered text */
    public OnTextEnteredListener textEnteredListener;

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        if (context instanceof OnTextEnteredListener)
        {
            textEnteredListener = (OnTextEnteredListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadArguments(getArguments());
    }

    /**
     * Reads the title, hint, placeholder and text from the arguments.
     */
    public void loadArguments(final Bundle arguments)
    {
        if (arguments != null)
        {
            title = arguments.getString("com.dalrimex.dialogs.extra.TITLE");
            hint = arguments.getString("com.dalrimex.app.extra.HINT");
            placeholder = arguments.getString("com.dalrimex.app.extra.PLACEHOLDER");
            text = arguments.getString("com.dalrimex.app.extra.TEXT");
        }
    }

    @Override
    public Dialog createDialog(final Bundle savedInstanceState)
    {
        final View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_edit_text, null);
        _editTextLayout = view.findViewById(R.id.layout_edit_text);
        _editText = view.findViewById(R.id.edittext);
        _editTextLayout.setHint(hint);
        _editTextLayout.setPlaceholderText(placeholder);
        _editText.setText(text);
        onSetupEditText(_editTextLayout, _editText);

        final MaterialAlertDialogBuilder builder = createBuilder();
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);
        onPrepareBuilder(builder);
        return builder.create();
    }

    /**
     * Lets a subclass set up the builder before the dialog is created.
     */
    public void onPrepareBuilder(final MaterialAlertDialogBuilder builder)
    {
    }

    /**
     * Lets a subclass set up the text field once its arguments are applied.
     */
    public void onSetupEditText(final TextInputLayout editTextLayout, final TextInputEditText editText)
    {
    }

    /**
     * Returns the entered text.
     */
    public String getText()
    {
        return (_editText != null && _editText.getText() != null) ? _editText.getText().toString() : null;
    }

    /**
     * Called with the entered text when OK is pressed; hands it to the host.
     */
    public void onTextSubmitted(final String text)
    {
        if (textEnteredListener != null)
        {
            textEnteredListener.onTextEntered(this, text);
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            onTextSubmitted(getText());
        }

        super.onClick(dialog, which);
    }
}
