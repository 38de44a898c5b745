/*
 * Feeds NavItem entries to a side navigation list, where each row is a single TextView inflated
 * from left_nav_item that shows the item's title with its icon drawn to the left.
 */
package com.torvivan.vichekesho.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvivan.vichekesho.R;
import com.torvivan.vichekesho.model.NavItem;

import java.util.ArrayList;

public class LeftNavAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavItem> items;

    public LeftNavAdapter(Context context, ArrayList<NavItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Typed accessor used by both getItem and getView; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public NavItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        //get the layoutinflater to create a new view
        if(v==null) {
            v = LayoutInflater.from(context).inflate(R.layout.left_nav_item, null);
        }

        //get the nav item at this position
        NavItem item = getItemAt(position);
        // The cast requires the root of the left_nav_item layout to be a TextView.
        TextView label = ((TextView)v);
        label.setText(item.getTitle());
        label.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);

        // Both branches set a transparent background, so rows look the same whether or not a
        // target is set.
        if(item.getTarget()!=null) {
            v.setBackgroundColor(Color.TRANSPARENT);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        return v;
    }
}
