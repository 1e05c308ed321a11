/*
 * Shows a fixed help FAQ as an expandable list: onCreate builds the header rows and, in a parallel
 * two-dimensional array, the answer paragraphs for each row at the same index. onViewCreated
 * attaches an adapter over both. Section headers never expand because their group click is
 * consumed. The adapter hides dividers and adds padding at hard-coded group positions, so adding
 * or removing a header means changing the children array and those indices together.
 */
package org.pelmezo.beezone;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    View rootView;
    /**
     * Built once in onCreate; index i here corresponds to row i of children, and the adapter uses
     * that index as the group position.
     */
    ArrayList<Item> headerList = new ArrayList<>();
    ExpandableListView lvHelp;

    /**
     * Each row holds the paragraphs shown under the header at the same index. Section headers get
     * a one-element row holding an empty string.
     */
    private String[][] children;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Groups 0, 4 and 14 are section headers; the rest are expandable questions, 20 groups in
        // all.
        headerList.add(new SectionItem(getString(R.string.help_fragment_getting_started)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_app_features)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_length_meditation_sessions)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_who_app_for)));


        headerList.add(new SectionItem(getString(R.string.help_fragment_ry_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_what_is_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_why_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_kind_of_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_meditation_help)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_med_anyone)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_ry_med_benefits)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_learn_how_long)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_why_no_charges)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_why_free)));


        headerList.add(new SectionItem(getString(R.string.help_fragment_med_tips)));

        headerList.add(new EntryItem(getString(R.string.help_fragment_when_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_time_for_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_where_med)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_med_clothes)));
        headerList.add(new EntryItem(getString(R.string.help_fragment_med_sit)));

        // Has 20 rows to match the 20 headers; row 1 lists seven feature paragraphs, rows 7, 8 and
        // 10 have two each, and the others have one.
        children = new String[][]{

                { "" },

                { getString(R.string.app_home_content), getString(R.string.help_fragment_daily_challenge), getString(R.string.help_fragment_virtuescope), getString(R.string.help_fragment_mood_clinic), getString(R.string.help_fragment_mind_gym), getString(R.string.help_fragment_mind_lab), getString(R.string.help_fragment_mind_spa) },

                { getString(R.string.help_fragment_meditation_length_explanation) },

                { getString(R.string.hemp_fragment_target_audience) }, { "" },{ getString(R.string.help_fragment_meditation_journey_inwards)}, { getString(R.string.help_fragment_meditation_state_of_being) }, { getString(R.string.help_fragment_ry_meditation_explanation), getString(R.string.help_fragment_ancient_meditation)},

                { getString(R.string.help_fragment_meditation_spiritual_empowerment), getString(R.string.help_fragment_ry_step_back)}, { getString(R.string.help_fragment_anyone_can_benefit) },

                { getString(R.string.help_fragment_med_as_empowerment), getString(R.string.hemp_fragment_ry_observing_life) },

                { getString(R.string.help_fragment_med_as_discipline) },

                { getString(R.string.help_fragment_prod_development) },

                { getString(R.string.help_fragment_connect_to_centre) }, { "" },

                { getString(R.string.help_fragment_meditate_at_any_time) },

                { getString(R.string.help_fragment_make_time) },

                { getString(R.string.help_fragment_meditate_anywhere) },

                { getString(R.string.help_fragment_no_specific_rules) }, { getString(R.string.help_fragment_no_specific_rules_long) }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return rootView = inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvHelp = view.findViewById(R.id.lvExpHelp);
        // The adapter gets the same list and array built in onCreate, so onCreate must have run
        // first; the normal fragment lifecycle guarantees that.
        lvHelp.setAdapter(new ExpandableListAdapter(headerList, children));
        // Removes the default expand/collapse arrow from group rows.
        lvHelp.setGroupIndicator(null);
        // Returning true consumes the click, so section headers never expand; question rows return
        // false and expand normally.
        lvHelp.setOnGroupClickListener((parent, v, groupPosition, id) -> headerList.get(groupPosition).isSection());
    }

    /**
     * isSection picks the row layout and decides whether a group can expand.
     */
    public interface Item {
        boolean isSection();

        String getTitle();
    }

    public class EntryItem implements Item {
        public final String title;

        public EntryItem(String title) {
            this.title = title;
        }

        @Override
        public boolean isSection() {
            return false;
        }

        @Override
        public String getTitle() {
            return title;
        }

    }


    public class SectionItem implements Item {
        private final String title;

        public SectionItem(String title) {
            this.title = title;
        }

        @Override
        public boolean isSection() {
            return true;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    /**
     * Group positions index both the header list and the children array; the adapter reads them
     * and never changes them.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private ArrayList<Item> items;
        private String[][] children;
        private final LayoutInflater inf;

        public ExpandableListAdapter(ArrayList<Item> items, String[][] children) {

            this.items = items;
            this.children = children;
            // Taking the inflater from getActivity needs the fragment to be attached; it is built
            // in onViewCreated, when that holds.
            inf = LayoutInflater.from(getActivity());

        }

        /**
         * Holds the row's text view and is stored as the view's tag.
         */
        private class ViewHolder {
            TextView text;
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Section rows report one child, the empty string, but it is never shown because those
            // groups cannot expand.
            return children[groupPosition].length;

        }

        @Override
        public Object getGroup(int groupPosition) {

            return items.get(groupPosition);

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return children[groupPosition][childPosition];

        }

        @Override
        public long getGroupId(int groupPosition) {

            // Positions serve as ids; they stay stable because the data does not change after
            // onCreate.
            return groupPosition;

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;

        }

        @Override
        public boolean hasStableIds() {

            return true;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // The font is loaded from assets and a new row inflated on every call; convertView is
            // not reused.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Mostardesign - FilsonProRegular.otf");
            View v = inf.inflate(R.layout.list_item, parent, false);
            // Group 19 is the last question, so its answer rows get extra spacing: 20dp converted
            // to pixels for the screen density, for example 40 px at density 2.0.
            if (groupPosition == 19) {
                View p = v.findViewById(R.id.paddingList);
                ViewGroup.LayoutParams params = p.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                p.setLayoutParams(params);
            }
            ViewHolder holder = new ViewHolder();
            holder.text = v.findViewById(R.id.lblListItem);
            v.setTag(holder);
            holder.text.setText(getChild(groupPosition, childPosition).toString());
            holder.text.setTypeface(typeface);
            // Lets links in the answer text respond to taps.
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());

            return v;

        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            View v;
            if (items.get(groupPosition).isSection()) {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/Aclonica-Regular.ttf");
                v = inf.inflate(R.layout.list_section, parent, false);

                // Group 0 is the first section header, so its divider line is collapsed to zero
                // height.
                if (groupPosition == 0) {
                    View p = v.findViewById(R.id.divider_section_line);
                    ViewGroup.LayoutParams params = p.getLayoutParams();
                    params.height = 0;
                    p.setLayoutParams(params);
                }
                ViewHolder holder = new ViewHolder();
                holder.text = v.findViewById(R.id.tvSectionTitle);
                v.setTag(holder);
                holder.text.setText(items.get(groupPosition).getTitle());
                holder.text.setTypeface(typeface);
            } else {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Mostardesign - FilsonProRegular.otf");
                v = inf.inflate(R.layout.list_group, parent, false);
                // Groups 1, 5 and 15 are the first question under each section header, so their
                // divider is collapsed and no line appears directly below a header.
                if (groupPosition == 1 || groupPosition == 5 || groupPosition == 15) {
                    View p = v.findViewById(R.id.divider_line);
                    ViewGroup.LayoutParams params = p.getLayoutParams();
                    params.height = 0;
                    p.setLayoutParams(params);
                }
                ViewHolder holder = new ViewHolder();
                holder.text = v.findViewById(R.id.lblListHeader);
                v.setTag(holder);
                holder.text.setText(items.get(groupPosition).getTitle());
                holder.text.setTypeface(typeface);
            }

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows cannot be selected; the list handles taps only on group rows.
            return false;
        }

    }

}
