// Stand-in for com.stripe.android.view.CardInputWidget (Stripe Android SDK): card number, expiry (MM/YY)
// and CVC fields in one row, giving CardParams once all three are valid.
package com.stripe.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.CardParams;

import java.util.EnumSet;
import java.util.Locale;

public class CardInputWidget extends LinearLayout {
    private final EditText number = field("1234 1234 1234 1234", 3f, InputType.TYPE_CLASS_NUMBER);
    private final EditText expiry = field("MM/YY", 1.5f, InputType.TYPE_CLASS_DATETIME);
    private final EditText cvc = field("CVC", 1f, InputType.TYPE_CLASS_NUMBER);

    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addView(number);
        addView(expiry);
        addView(cvc);
    }

    private EditText field(String hint, float weight, int inputType) {
        EditText text = new EditText(getContext());
        text.setHint(hint);
        text.setInputType(inputType);
        text.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    /** Told after every change of any field. */
    public void setCardValidCallback(CardValidCallback callback) {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                EnumSet<CardValidCallback.Fields> invalid = EnumSet.noneOf(CardValidCallback.Fields.class);
                // This stub marks only Number as invalid whenever any of the three fields fails,
                // unlike the Stripe SDK, which reports each invalid field (Number, Expiry or Cvc)
                // on its own.
                if (getCardParams() == null) invalid.add(CardValidCallback.Fields.Number);
                callback.onInputChanged(invalid.isEmpty(), invalid);
            }
        };
        number.addTextChangedListener(watcher);
        expiry.addTextChangedListener(watcher);
        cvc.addTextChangedListener(watcher);
    }

    public void setCardNumber(String cardNumber) {
        number.setText(cardNumber);
    }

    public void setExpiryDate(int month, int year) {
        expiry.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    /** Null while a field is missing or invalid (Luhn check on the number, month 1-12, 3-4 digit CVC). */
    public CardParams getCardParams() {
        String digits = number.getText().toString().replaceAll("[\\s-]", "");
        String[] exp = expiry.getText().toString().trim().split("/");
        String code = cvc.getText().toString().trim();
        // Unlike the Stripe SDK, this stub does not reject an expiry date already in the past.
        if (!digits.matches("\\d{12,19}") || !luhn(digits) || exp.length != 2 || !exp[0].matches("\\d{1,2}")
                || !exp[1].matches("\\d{2}") || !code.matches("\\d{3,4}")) {
            return null;
        }
        int month = Integer.parseInt(exp[0]);
        return month < 1 || month > 12 ? null : new CardParams(digits, month, 2000 + Integer.parseInt(exp[1]), code);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = digits.charAt(i) - '0';
            sum += k % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }
}
