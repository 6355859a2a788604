/*
 * Shows a list of JokeModel items as rows inflated from joke_item, each holding the joke text and
 * favorite, share and copy icons. The three icons share the hosting Context, cast to
 * View.OnClickListener, as their listener. Each icon carries its row index as a tag under
 * R.id.item_position, which getJokeByPosition accepts to find the joke behind a click. The Context
 * must implement View.OnClickListener, or binding throws ClassCastException.
 */
package com.brabero.jokes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabero.jokes.R;
import com.brabero.jokes.models.JokeModel;

import java.util.ArrayList;

public class JokesAdapter extends RecyclerView.Adapter<JokesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<JokeModel> jokes;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView jokeContent;
        protected ImageView favorite;
        protected ImageView share;
        protected ImageView copy;

        public ViewHolder(View v) {
            super(v);
            jokeContent = (TextView) v.findViewById(R.id.jokeContent);
            favorite = (ImageView) v.findViewById(R.id.favorite);
            share = (ImageView) v.findViewById(R.id.share);
            copy = (ImageView) v.findViewById(R.id.copy);
        }
    }

    /**
     * Holds the caller's list without copying it.
     */
    public JokesAdapter(Context context, ArrayList<JokeModel> jokes) {
        this.context = context;
        this.jokes = jokes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.joke_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JokeModel data = jokes.get(position);
        holder.jokeContent.setText(data.getJokeContent());
        // Both branches set a tint because a recycled holder keeps the color filter from the row
        // it showed last.
        if (data.isFavorite()) {
            holder.favorite.setColorFilter(context.getResources().getColor(R.color.favorite));
        } else {
            holder.favorite.setColorFilter(context.getResources().getColor(R.color.default_icon));
        }
        holder.favorite.setOnClickListener((View.OnClickListener) context);
        holder.favorite.setTag(R.id.item_position, position);
        // Share and copy carry no per-joke state, so they always take the default icon color.
        holder.share.setColorFilter(context.getResources().getColor(R.color.default_icon));
        holder.share.setOnClickListener((View.OnClickListener) context);
        holder.share.setTag(R.id.item_position, position);
        holder.copy.setColorFilter(context.getResources().getColor(R.color.default_icon));
        holder.copy.setOnClickListener((View.OnClickListener) context);
        holder.copy.setTag(R.id.item_position, position);
    }

    @Override
    public int getItemCount() {
        return jokes.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public JokeModel getJokeByPosition(int position) {
        return jokes.get(position);
    }

}
