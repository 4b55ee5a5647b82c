/*
 * Binds a list of rubrics to rows that show each rubric's label over a background image. The
 * background is looked up by rubric id in an id-to-drawable map and loaded with Glide, and rubrics
 * with no entry get the list placeholder instead. Row views are recycled through a holder kept in
 * the view's tag, so the child view lookups run once per inflated row.
 */
package com.bradezo.streamingillimite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.models.Rubric;
import com.bradezo.streamingillimite.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeListAdapter extends ArrayAdapter<Rubric> {

    /**
     * Maps a rubric id to a drawable resource id; ids missing from the map fall back to the
     * placeholder in getView.
     */
    HashMap<Integer, Integer> backgrounds = Constant.getMovieRubricBackgrounds();
    ArrayList<Rubric> mRubrics;
    private int mResource;
    private Context mContext;

    public HomeListAdapter(Context context, int resource, ArrayList<Rubric> rubrics) {
        super(context, resource, rubrics);
        mResource = resource;
        mContext = context;
        mRubrics = rubrics;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with attachToRoot false keeps the row's layout params from the parent
            // without adding it to the list yet.
            convertView = inflater.inflate(mResource, parent, false);
            holder = new Holder();
            holder.rubricLabel = (TextView) convertView.findViewById(R.id.rubric_label);
            holder.rubricBackground = (ImageView) convertView.findViewById(R.id.rubric_background);
            convertView.setTag(holder);
        } else {
            // View already constructed, get the viewHolder instance
            holder = (Holder) convertView.getTag();
        }

        // The label and image are set on every call, recycled rows included, so no content from an
        // earlier position stays visible.
        holder.rubricLabel.setText(mRubrics.get(position).getLabel());

        if (backgrounds.get(mRubrics.get(position).getId()) != null) {
            Glide.with(getContext()).load(backgrounds.get(mRubrics.get(position).getId())).placeholder
                    (R.drawable.movie_list_placeholder)
                    .into(holder.rubricBackground);
        } else {
            // Loading the placeholder explicitly, rather than leaving the image alone, also
            // replaces a background that a recycled row showed for another rubric.
            Glide.with(getContext()).load(R.drawable.movie_list_placeholder).into(holder.rubricBackground);
        }
        return convertView;
    }


    private static class Holder {
        ImageView rubricBackground;
        TextView rubricLabel;
    }
}
