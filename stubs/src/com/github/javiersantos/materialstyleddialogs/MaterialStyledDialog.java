// Stand-in for com.github.javiersantos.materialstyleddialogs (not served by any registry): only the members this app calls.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * A material-dialogs MaterialDialog with a coloured header. The Builder hands its texts and
 * callbacks to a MaterialDialog.Builder, so the callbacks receive the real MaterialDialog.
 */
public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private final Context context;
        private final MaterialDialog.Builder dialogBuilder;
        private Style style = Style.HEADER_WITH_TITLE;
        private int headerColorRes;
        private boolean scrollable;
        private int maxLines;

        public Builder(Context context) {
            this.context = context;
            this.dialogBuilder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            dialogBuilder.title(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialogBuilder.title(title);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            dialogBuilder.content(description);
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        /** Colour resource id of the header band. */
        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            dialogBuilder.positiveColorRes(colorRes);
            dialogBuilder.negativeColorRes(colorRes);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            dialogBuilder.positiveText(text);
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            dialogBuilder.negativeText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            dialogBuilder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            dialogBuilder.onNegative(callback);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialogBuilder.cancelable(cancelable);
            return this;
        }

        /** When scrollable, the description shows at most maxLines lines, in the dialog's scrolling content. */
        public Builder setScrollable(boolean scrollable, int maxLines) {
            this.scrollable = scrollable;
            this.maxLines = maxLines;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = dialogBuilder.build();
            TextView title = dialog.getTitleView();
            if (style == Style.HEADER_WITH_TITLE && headerColorRes != 0 && title != null) {
                // The title frame (title and icon) becomes the coloured header.
                View header = (View) title.getParent();
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        context.getResources().getDisplayMetrics());
                header.setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
                header.setPadding(pad, pad, pad, pad);
                title.setTextColor(Color.WHITE);
            }
            TextView content = dialog.getContentView();
            if (scrollable && content != null) {
                // The MaterialDialog already keeps its content in a ScrollView.
                content.setMaxLines(maxLines);
            }
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
