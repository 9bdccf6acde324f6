/*
 * Binds ArticleItem entries to article_card views: heading, sentence text and image. A tap
 * navigates to the web view destination with the article's url and heading as arguments, then logs
 * the open to analytics. Holders look up their three views once, when created, so a bind only sets
 * text and starts the image load.
 */
package app.recipe.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import models.ArticleItem;

/** The horizontal article strip of the recipe grid; a tap opens the article in the web view page. */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleHolder> {
    private final Context context;
    private final ArrayList<ArticleItem> articles;
    private final NavController navController;

    public ArticleAdapter(Context context, ArrayList<ArticleItem> articles, NavController navController, BaseValues baseValues) {
        this.context = context;
        this.articles = articles;
        this.navController = navController;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(context).inflate(R.layout.article_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        // Final so the click listener captures the article bound at this position; a recycled
        // row's new listener replaces the old one.
        final ArticleItem article = articles.get(position);
        holder.heading.setText(article.getHeading());
        holder.sentences.setText(article.getSentences());
        // Uses the shared universal image loader, which MainActivity initialises at start when it
        // isn't yet.
        ImageLoader.getInstance().displayImage(article.getImg(), holder.image);
        holder.itemView.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putString("url", article.getUrl());
            args.putString("title", article.getHeading());
            navController.navigate(R.id.webViewFragmentDestination, args);
            // Logged after the navigation call, with the article URL as the event's detail.
            BaseValues.logAnalytics("Articles", "Grid article opened", article.getUrl(), false);
        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Caches the card's image, heading and sentence views from article_card.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView heading;
        final TextView sentences;

        ArticleHolder(View v) {
            super(v);
            image = v.findViewById(R.id.articleImage);
            heading = v.findViewById(R.id.articleHeading);
            sentences = v.findViewById(R.id.articleSentences);
        }
    }
}
