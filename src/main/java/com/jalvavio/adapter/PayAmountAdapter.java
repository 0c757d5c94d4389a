/*
 * Shows a fixed set of payment amounts as selectable cells, one of which can be marked as chosen.
 * The selection lives in item_checked, one Boolean per position, which the constructor fills with
 * false. changeChecked and clearChecked rewrite it and then call notifyDataSetChanged so getView
 * repaints each background. count must be at least amts.length, because getView and both selection
 * methods index item_checked at every position below getCount.
 */
package com.jalvavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvavio.zhelirong.R;

import java.util.Vector;

public class PayAmountAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater cInflater;
    private int[] amounts = {
        50, 100, 300, 500
    };
    /**
     * One flag per position; at most one is true after changeChecked.
     */
    private Vector<Boolean> item_checked = new Vector<Boolean>();

    public PayAmountAdapter(Context context, int[] amts, int count) {
        this.mContext = context;
        cInflater = LayoutInflater.from(context);
        this.amounts = amts;
        for (int i = 0; i < count; i++) {
            item_checked.add(false);
        }
    }

    @Override
    public int getCount() {
        return amounts.length;
    }

    @Override
    public Object getItem(int position) {
        // The amount is exposed through getItemId instead: with amounts {50, 100, 300, 500},
        // position 1 gives id 100.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return amounts[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // There is no holder here, so the text view is found again on every bind.
        if (convertView == null) {
            convertView = cInflater.inflate(R.layout.payamount_item, null);
        }
        TextView amountTxt = (TextView)convertView.findViewById(R.id.tv_amount);
        // Both branches show the same text in white. Only the background marks the chosen amount.
        if (item_checked.get(position)) {
            amountTxt.setText(String.valueOf(amounts[position]) + "\u052a");
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.cc222_red));
            amountTxt.setTextColor(mContext.getResources().getColor(R.color.cc222_white));
        } else {
            amountTxt.setText(String.valueOf(amounts[position]) + "\u052a");
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.cc222_gray1));
            amountTxt.setTextColor(mContext.getResources().getColor(R.color.cc222_white));
        }
        return convertView;

    }

    /**
     * For position 2 of four amounts the flags become false, false, true, false. A position
     * outside the vector throws ArrayIndexOutOfBoundsException.
     */
    public void changeChecked(int position) {
        for (int i = 0; i < getCount(); i++) {
            if (i != position) {
                item_checked.setElementAt(false, i);
            }

        }
        item_checked.setElementAt(true, position);
        this.notifyDataSetChanged();
    }

    /**
     * Leaves every cell unselected, so all backgrounds repaint gray.
     */
    public void clearChecked() {
        for (int i = 0; i < getCount(); i++) {
            item_checked.setElementAt(false, i);
        }
        this.notifyDataSetChanged();
    }
}
