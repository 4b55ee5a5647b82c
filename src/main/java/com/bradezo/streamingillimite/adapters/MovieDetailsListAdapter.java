/*
 * Shows movie covers as fixed-size images separated by dividers. Cover height comes from the width
 * passed in times COVER_RATIO. Both cover sizes and the divider width are applied once, when a row
 * view is inflated, and reused views keep them through the holder. The divider after the last
 * movie is hidden, so dividers only appear between covers.
 */
package com.bradezo.streamingillimite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.models.Movie;

import java.util.ArrayList;

public class MovieDetailsListAdapter extends ArrayAdapter<Movie> {


    /**
     * Height-to-width ratio of a cover; for example a coverWidth of 150 gives 150 * 1.37 = 205.5,
     * which the int cast below truncates to 205 px.
     */
    public static final float COVER_RATIO = 1.37f;
    private String TAG = "MovieDetailAdapter";
    private ArrayList<Movie> mMovies;
    private int mResource;
    private Context mContext;
    private int mDividerWidth;
    private LayoutInflater mInflater;
    private int mCoverWidth;
    private int mCoverHeight;

    public MovieDetailsListAdapter(Context context, int resource, ArrayList<Movie> movies, int coverWidth, int
            dividerWidth) {
        super(context, resource, movies);
        mMovies = movies;
        mResource = resource;
        mContext = context;
        mCoverWidth = coverWidth;
        mCoverHeight = (int) (coverWidth * COVER_RATIO);
        mInflater = LayoutInflater.from(mContext);
        mDividerWidth = dividerWidth;
    }


    @Override
    public View getView(final int position, View customView, final ViewGroup parent) {

        Holder holder;
        // save the view for better performance
        if (customView == null) {
            holder = new Holder();
            customView = mInflater.inflate(mResource, parent, false);
            holder.coverImage = (ImageView) customView.findViewById(R.id.movie_details_list_item);
            // Sizes are set only on new views because they are the same for every position, so
            // recycled views already carry them.
            setCoverWidth(holder.coverImage);

            holder.divider = (ImageView) customView.findViewById(R.id.movie_details_list_item_divider);
            setDividerWidth(holder.divider);
            customView.setTag(holder);

        } else {
            holder = (Holder) customView.getTag();
        }

        Glide.with(mContext).load(mMovies.get(position).getCoverUrl()).placeholder(R.drawable.movie_grid_placeholder)
                .into(holder.coverImage);


        // With 4 movies only position 3 hides its divider; the else branch restores it because a
        // recycled view may come from the last position.
        if (position == mMovies.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return customView;

    }

    private void setDividerWidth(ImageView divider) {

        // The cast requires the divider's parent in the row layout to be a LinearLayout, or it
        // throws ClassCastException; the existing params are kept and only the width changes.
        LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
        dividerParams.width = mDividerWidth;
        divider.setLayoutParams(dividerParams);

    }

    public void setCoverWidth(ImageView cover) {
        // A new params object replaces the ones from the layout XML, so any margins or weight set
        // there on the cover are not kept.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mCoverWidth, mCoverHeight);
        cover.setLayoutParams(params);
    }

    private static class Holder {
        ImageView coverImage;
        ImageView divider;
    }
}
