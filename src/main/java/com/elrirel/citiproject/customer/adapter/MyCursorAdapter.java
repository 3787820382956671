/*
 * Binds customer rows from a Cursor into list items and exposes an A–Z section index, built by
 * AlphabetIndexer over the NamePinYin column, so a list can jump by letter. bindView uses that
 * index to show a letter header only on the first row of each section, fills the label from the
 * Name column, and shows a mark when CustomeFlag is "0". The indexer exists only once a non-null
 * cursor arrives, either in the constructor or in changeCursor. changeCursor repoints it before
 * handing the cursor to CursorAdapter. Lookups depend on the cursor being sorted by NamePinYin,
 * since AlphabetIndexer binary-searches it.
 */
package com.elrirel.citiproject.customer.adapter;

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

import com.elrirel.citiproject.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class MyCursorAdapter extends CursorAdapter implements SectionIndexer {


    private  AlphabetIndexer malphabetIndexer;


    public MyCursorAdapter(Context context, Cursor c) {
        super(context, c);

        if (c != null){
            malphabetIndexer =new AlphabetIndexer(c,c.getColumnIndex("NamePinYin"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            malphabetIndexer.setCursor(c);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.customer_adapter_item, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // 1 获取view 中的空间
        // 2 设置数据
        if (c == null) {
            return;
        }
        // Section index of the current row, used below both to decide whether this row starts a
        // section and to pick its letter.
        int sectionIndex = getSectionForPosition(c.getPosition());
        TextView title = (TextView) view.findViewById(R.id.adapter_title);
        TextView name = (TextView) view.findViewById(R.id.adapter_name);
        TextView date = (TextView) view.findViewById(R.id.adapter_date);
        TextView score = (TextView) view.findViewById(R.id.adapter_score);
        ImageView mark = (ImageView) view.findViewById(R.id.adapter_mark);

        // Views are recycled between rows, so all optional views are hidden first; without this a
        // header or mark from an earlier row would stay visible. Each visibility change is also
        // passed to VdsAgent.
        date.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(date, View.GONE);
        score.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(score, View.GONE);
        mark.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(title, View.GONE);

        // For rows sorted B, B, C: row 0 is in section 1, whose first position is 0, so header "B"
        // shows. Row 1 is also in section 1 but 1 is not 0, so no header shows. Row 2 starts
        // section 2 and shows "C".
        if (c.getPosition() == getPositionForSection(sectionIndex)) {
            // Section indexes count positions in the same alphabet string given to the indexer, so
            // charAt maps index 2 to 'C'.
            char mychar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(sectionIndex);
            title.setText(mychar+"");
            title.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(title, View.VISIBLE);
        }


        name.setText(c.getString(c.getColumnIndex("Name")));

        // Putting the constant first means a null flag just leaves the mark hidden; only the exact
        // string "0" shows it.
        if ("0".equals(c.getString(c.getColumnIndex("CustomeFlag")))) {
            mark.setVisibility(View.VISIBLE);
        }




    }

    @Override
    public Object[] getSections() {
        return malphabetIndexer != null ? malphabetIndexer.getSections() : new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {


        // Any exception, including one from an indexer that was never built, is caught and 0 is
        // returned. Both lookups therefore fall back to section 0 and position 0, and only the row
        // at position 0 then gets the header "A".
        int result = 0;
        try {
            result =  malphabetIndexer.getPositionForSection(sectionIndex);
        } catch ( Exception  e) {
           e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        int result = 0;
        try {

            result=malphabetIndexer.getSectionForPosition(position);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return result;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // An existing indexer is repointed at the new cursor, and a missing one is built from it.
        // This happens before super.changeCursor, so the index is never left reading the old
        // cursor once the adapter rebinds.
        if (malphabetIndexer != null) {
            malphabetIndexer.setCursor(cursor);
        } else if (cursor != null) {
            // adapter was created without a cursor, so the indexer is built here
            malphabetIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("NamePinYin"),
                    "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
        super.changeCursor(cursor);
    }
}
