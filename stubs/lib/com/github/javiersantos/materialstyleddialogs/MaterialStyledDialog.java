package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stands in for the outside library MaterialStyledDialogs (its MaterialStyledDialog.Builder); written
 * from the app's calls. Hands on to material-dialogs: the header colour colours the title, the
 * darker overlay dims the screen more, and the icon is shown without animation.
 */
public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private final MaterialDialog.Builder builder;
        private boolean darkerOverlay;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            builder.content(descriptionRes);
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            builder.titleColorRes(colorRes);
            return this;
        }

        public Builder withDarkerOverlay(boolean darkerOverlay) {
            this.darkerOverlay = darkerOverlay;
            return this;
        }

        /** Accepted; the icon is shown still. */
        public Builder withIconAnimation(boolean iconAnimation) {
            return this;
        }

        public Builder setIcon(int iconRes) {
            builder.iconRes(iconRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            builder.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            builder.negativeText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        /** Builds and shows the dialog, and returns it. */
        public MaterialDialog show() {
            MaterialDialog dialog = builder.build();
            if (darkerOverlay && dialog.getWindow() != null) {
                dialog.getWindow().setDimAmount(0.8f);
            }
            dialog.show();
            return dialog;
        }
    }
}
