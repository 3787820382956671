/*
 * Binds customer rows from a cursor into list items and gives A–Z section indexing for fast
 * scrolling. An AlphabetIndexer over the NAME_PIN_YIN column maps rows to letter sections.
 * bindView uses it to show a letter header only on the first row of each section, and shows a
 * marker when CUSTOME_FLAG is "0". changeCursor keeps the indexer pointed at the current cursor.
 */
package com.sylarix.test.xincheng.customer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sylarix.test.R;

public class MyCursorAdapter extends CursorAdapter implements
        SectionIndexer {
    /**
     * Null when the adapter was built with a null cursor, until changeCursor receives a non-null
     * one.
     */
    private AlphabetIndexer malphabetIndexer;


    public MyCursorAdapter(Context context, Cursor c){
        super(context, c);
        if (c != null) {
            malphabetIndexer = new AlphabetIndexer(c, c.getColumnIndex("NAME_PIN_YIN"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            malphabetIndexer.setCursor(c);
        }


    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.customer_adapter_item, viewGroup, false);
        return view;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        if (cursor != null) {
            // Section index of this row, used both to test for a header and to pick its letter.
            int intdex = getSectionForPosition(cursor.getPosition());

            TextView adapter_title = (TextView) view.findViewById(R.id.adapter_title);
            TextView adapter_name = (TextView) view.findViewById(R.id.adapter_name);
            TextView adapter_date = (TextView) view.findViewById(R.id.adapter_date);
            TextView adapter_score = (TextView) view.findViewById(R.id.adapter_score);
            ImageView adapter_mask = (ImageView) view.findViewById(R.id.adapter_mark);

            // Every optional view is hidden first because list views are reused, so a header or
            // marker left from an earlier row would otherwise stay visible.
            adapter_date.setVisibility(View.GONE);
            adapter_score.setVisibility(View.GONE);
            adapter_mask.setVisibility(View.GONE);
            adapter_title.setVisibility(View.GONE);
            // 每个分组的第一项显示分组字母
            if (cursor.getPosition() == getPositionForSection(intdex)) {
                // Example: rows AN, BAI, BO at positions 0 to 2; for position 2 the section is 1
                // and its first position is 1, so no header; position 1 gets "B", the letter at
                // index 1.
                char mchar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(intdex);
                {
                    adapter_title.setText(String.valueOf(mchar));
                    adapter_title.setVisibility(View.VISIBLE);
                }

            }


            adapter_name.setText(cursor.getString(cursor.getColumnIndex("NAME")));
            // Written as "0".equals so a null flag simply leaves the marker hidden.
            if("0".equals(cursor.getString(cursor.getColumnIndex("CUSTOME_FLAG")))) {
                adapter_mask.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public Object[] getSections() {
        return malphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Any exception from the indexer, including when none exists yet, is logged and 0 is
        // returned.
        int i = 0;
        try {
            i = malphabetIndexer.getPositionForSection(sectionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Falls back to section 0, the letter A, when the indexer throws.
        int x = 0;
        try {
            x = malphabetIndexer.getSectionForPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The indexer is built lazily if the constructor made none, otherwise rebound, before the
        // base class swaps in the new cursor and closes the old one.
        if (malphabetIndexer == null) {
            if (cursor != null) {
                malphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("NAME_PIN_YIN"),
                        "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            }
        } else {
            malphabetIndexer.setCursor(cursor);
        }
        super.changeCursor(cursor);
    }

}
