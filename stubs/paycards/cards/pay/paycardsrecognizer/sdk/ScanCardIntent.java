// Stand-in for cards.pay.paycardsrecognizer.sdk.ScanCardIntent (PayCards card recognizer): the intent that
// opens the scanner, which answers with a Card under RESULT_PAYCARDS_CARD.
package cards.pay.paycardsrecognizer.sdk;

import android.content.Context;
import android.content.Intent;

public final class ScanCardIntent {
    public static final String RESULT_PAYCARDS_CARD = "RESULT_PAYCARDS_CARD";

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Intent build() {
            return new Intent(context, ScanCardActivity.class);
        }
    }
}
