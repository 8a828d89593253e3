package com.jalvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.config.AppConfig;
import com.jalvero.model.ItemData;
import com.jalvero.utils.ImageUtil;

import java.util.ArrayList;

/**
 * Operator rows (icon and name) for a spinner or a list. The int is the id of the row's text view;
 * an entry's image is the operator's icon name, loaded from the server's icon path.
 */
public class SpinnerAdapter extends ArrayAdapter<ItemData> {

    public final int textViewId;
    public final String iconPath;

    /**
     * The icon base path is read once, here, so a later change to the stored icon path is not seen
     * by this adapter. An icon URL is IMG_URL + iconpath + the entry's image name + ICON_FORMAT.
     */
    public SpinnerAdapter(Context context, int textViewId, ArrayList<ItemData> list) {
        super(context, R.layout.list_spinner, textViewId, list);
        this.textViewId = textViewId;
        iconPath = AppConfig.IMG_URL + new SessionManager(context).getIconPath();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. A new row is inflated without attaching it, because the list
        // adds it to the parent itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_spinner, parent, false);
        ItemData item = getItem(position);
        ((TextView) row.findViewById(textViewId)).setText(item.getText());
        ImageView icon = row.findViewById(R.id.icon);
        // Visibility is set on every bind because a recycled row may come from an entry that had
        // an icon. Entries with an empty image name hide the icon.
        icon.setVisibility(item.getImageUrl().isEmpty() ? View.GONE : View.VISIBLE);
        if (!item.getImageUrl().isEmpty())
            ImageUtil.displayImage(icon, iconPath + item.getImageUrl() + AppConfig.ICON_FORMAT, null);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout and binding as the closed spinner.
        return getView(position, convertView, parent);
    }
}
