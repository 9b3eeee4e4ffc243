/*
 * Stacks an EditText over a red error label in a vertical LinearLayout and passes its settings
 * straight through to the EditText. Callers read and write the text through this view rather than
 * the EditText. Of the text-watcher callbacks, only onTextChanged reaches the single listener
 * given to setListener.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;

/**
 * A text field with an error line under it that shows only while it holds a message.
 */
public class NXInputEditView extends LinearLayout {
    private final EditText editText;
    private final TextView errorTextView;
    private NPTextChangedListener textChangedListener;

    public NXInputEditView(Context context) {
        this(context, null);
    }

    public NXInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        errorTextView = new TextView(context);
        errorTextView.setTextColor(Color.rgb(0xc6, 0x28, 0x28));
        // Starts hidden; only setErrorMessage makes it visible.
        errorTextView.setVisibility(GONE);
        addView(editText);
        addView(errorTextView);
        // Only onTextChanged is forwarded; the other two callbacks do nothing.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes made before setListener is called are dropped.
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setImeOption(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * The type names a text variation, e.g. 32 for an e-mail address or 128 for a password.
     */
    public void setInputType(int inputType) {
        // The given bits are ORed into the text class, so 128 gives 1 | 128 = 129, a text
        // password, and 32 gives 33, an e-mail address.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
    }

    public void setFocus() {
        editText.requestFocus();
    }

    /**
     * Masks the shown characters without changing the input type.
     */
    public void setTransformationMethod() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearText() {
        editText.setText("");
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setErrorMessage(String errorMessage) {
        errorTextView.setText(errorMessage);
        // The label collapses whenever NXStringUtil.isNull accepts the message, so passing such a
        // value clears the error and gives back its space.
        errorTextView.setVisibility(NXStringUtil.isNull(errorMessage) ? GONE : VISIBLE);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        editText.setOnEditorActionListener(editorActionListener);
    }

    /**
     * One listener at a time: a new call replaces the previous one, and null stops forwarding.
     */
    public void setListener(NPTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence sequence, int start, int before, int count);
    }
}
