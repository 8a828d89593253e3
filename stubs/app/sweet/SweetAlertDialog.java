// Stands in for the app's vendored copy of sweet-alert-dialog (not served): hands on to the served cn.pedant.SweetAlert release.
package sweet;

import android.content.Context;

/**
 * The type constants (NORMAL_TYPE 0, ERROR_TYPE 1, SUCCESS_TYPE 2, WARNING_TYPE 3) are inherited.
 * The setters are narrowed so that chains keep this type, and the click listener receives it.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertDialog showCancelButton(boolean show) {
        super.showCancelButton(show);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(listener == null ? null : d -> listener.onClick(this));
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(listener == null ? null : d -> listener.onClick(this));
        return this;
    }
}
