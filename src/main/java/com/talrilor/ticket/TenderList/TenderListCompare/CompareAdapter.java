/*
 * Lays out the tender comparison sections as one flat RecyclerView list and walks the sections on
 * each lookup. Every section takes one title position, followed by one position per item. itemAt
 * and sectionTitleAt map a flat position back to its section, and getItemViewType picks the header
 * or item layout from that. valueText turns each value into HTML according to its CompareItemType,
 * and a click on a value in a Button row reports the chosen tender to the CompareListener.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

/**
 * Flat list of the compare sections: each section's title row, then its rows. A row shows its
 * title and its two values (first value = second tender, second value = first tender).
 */
public class CompareAdapter extends RecyclerView.Adapter<CompareAdapter.RowHolder> {

    private Context context;
    private TimedCompareList sections;
    private CompareListener listener;

    public CompareAdapter(Context context, TimedCompareList sections, CompareListener listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: sections of 2 and 3 items give (2+1) + (3+1) = 7 rows.
        int count = 0;
        for (CompareSection section : sections)
            count += section.size() + 1;
        return count;
    }

    /**
     * The section row at position, or the item inside it; null for a section title.
     */
    private TenderCompareItem itemAt(int position) {
        // Subtracts each section's span, its size plus one title row. With sections A of 2 items
        // and B of 3: 0 is A's title, 1 and 2 are A's items, 3 becomes 0 after subtracting 3 and
        // is B's title, and 4 to 6 are B's items 0 to 2. A position of 7 or more runs past the end
        // and also gives null.
        for (CompareSection section : sections) {
            if (position == 0)
                return null;
            if (position <= section.size())
                return section.get(position - 1);
            position -= section.size() + 1;
        }
        return null;
    }

    private String sectionTitleAt(int position) {
        for (CompareSection section : sections) {
            // Only title positions reach this method, and each reduces to 0 inside its own
            // section, so 0 <= size picks that section; position 3 in the example above gives B's
            // title.
            if (position <= section.size())
                return section.getTitle();
            position -= section.size() + 1;
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a section title and 1 an item row; onCreateViewHolder picks the layout by this
        // value.
        return itemAt(position) == null ? 0 : 1;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0
                ? R.layout.activity_tender_list_compare_header
                : R.layout.activity_tender_list_compare_item, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TenderCompareItem item = itemAt(position);
        // Stored so the holder's click handler knows which row it now shows; it is null on a title
        // row.
        holder.item = item;
        if (item == null) {
            holder.title.setText(sectionTitleAt(position));
            return;
        }
        holder.title.setText(item.getTitle());
        holder.firstValue.setText(Html.fromHtml(valueText(item, item.getFirstValue())));
        holder.secondValue.setText(Html.fromHtml(valueText(item, item.getSecondValue())));
    }

    private String valueText(TenderCompareItem item, String value) {
        switch (item.getItemType()) {
            case Image:
                // "true" in any letter case shows yes, and any other value shows no.
                return context.getString(value.equalsIgnoreCase("true") ? R.string.yes : R.string.no);
            case Timer:
                // Credit seconds counted from when the list was made, as in the tender list.
                long remain = 0;
                try {
                    // The stored value is the seconds left when the list was made, and the seconds
                    // passed since the sections' timestamp are taken off; an unparsable value
                    // leaves remain at 0.
                    remain = Long.parseLong(value) - (TimeUtils.currentTimeSeconds() - sections.getTimestamp());
                } catch (Exception e) {
                }
                if (remain < 0)
                    remain = 0;
                // Days:hours:minutes:seconds. For example, 90061 seconds gives "1:01:01:01".
                return String.format("%d:%02d:%02d:%02d", remain / 86400, remain % 86400 / 3600, remain % 3600 / 60, remain % 60);
            case Button:
                return "<span>" + value + "</span> <span>" + context.getString(R.string.continues) + "</span>";
            default:
                // The text goes through Html.fromHtml, where a plain newline would not break the
                // line.
                return value.replace("\n", "<br>");
        }
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextViewSpecial title;
        TextViewSpecialPersianNumber firstValue;
        TextViewSpecialPersianNumber secondValue;
        TenderCompareItem item;

        public RowHolder(View view) {
            super(view);
            title = (TextViewSpecial) view.findViewById(R.id.caption);
            firstValue = (TextViewSpecialPersianNumber) view.findViewById(R.id.firstValue);
            secondValue = (TextViewSpecialPersianNumber) view.findViewById(R.id.secondValue);
            // Click listeners are set only when the inflated layout has the value views.
            if (firstValue != null) {
                firstValue.setOnClickListener(this);
                secondValue.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Only Button rows react. The first value belongs to the second tender, so a click on
            // it reports 1, and the second value reports 0.
            if (item != null && item.getItemType() == CompareItemType.Button)
                listener.openPreFactor(v == firstValue ? 1 : 0);
        }
    }
}
