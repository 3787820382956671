/*
 * Binds ImCustomer rows into a list layout given at construction, filling a name view and a
 * one-character avatar view in each row.
 */
package com.elrirel.citiproject.ui.chatui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrirel.citiproject.R;
import com.elrirel.citiproject.db.ImCustomer;

import java.util.List;

/**
 * 联系人列表适配器：每行显示客户名称（fromName），头像为名称的首字
 */
public class EaseContactsAdapter extends ArrayAdapter<ImCustomer> {
    private final int resource;

    public EaseContactsAdapter(Context context, int resource, List<ImCustomer> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only new rows are inflated, and the layout must contain the
        // name and avatar ids.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ImCustomer customer = getItem(position);
        // A null fromName falls back to fromId. For example, fromName "Wang Fang" gives the avatar
        // "W".
        String name = customer.getFromName() != null ? customer.getFromName() : customer.getFromId();
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.avatar)).setText(name == null || name.isEmpty() ? "" : name.substring(0, 1));
        return view;
    }
}
