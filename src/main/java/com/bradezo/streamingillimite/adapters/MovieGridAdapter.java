/*
 * Fills a grid with one cover image per movie, loaded through Glide from each movie's cover URL,
 * with a placeholder shown until the image arrives. Row views are recycled through a holder stored
 * in the view's tag.
 */
package com.bradezo.streamingillimite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.views.CoverImageView;

import java.util.ArrayList;

public class MovieGridAdapter extends ArrayAdapter<Movie> {

    private final int mResource;
    private ArrayList<Movie> mMovies;
    private Context mContext;

    public MovieGridAdapter(Context context, int resource, ArrayList<Movie> movies) {
        super(context, resource, movies);
        mMovies = movies;
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View customView, ViewGroup parent) {

        Holder holder;

        // save the view for better performance
        if (customView == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(mResource, parent, false);
            // The row layout must contain a CoverImageView with this id, or the cast fails.
            holder.coverImage = (CoverImageView) customView.findViewById(R.id.movie_grid_cover);
            customView.setTag(holder);

        } else {
            holder = (Holder) customView.getTag();
        }

        // Loading on every call, recycled view or not, points the reused image at the current
        // position's cover.
        Glide.with(mContext).load(mMovies.get(position).getCoverUrl()).placeholder(R.drawable.movie_grid_placeholder)
                .into(holder.coverImage);


        return customView;
    }

    private static class Holder {
        CoverImageView coverImage;
    }
}
