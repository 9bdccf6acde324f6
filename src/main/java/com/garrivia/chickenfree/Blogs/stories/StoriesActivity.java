/*
 * Shows either a single story or the list of stories. A non-null dietData extra fills the text
 * view and returns before any network call. Otherwise it fetches the list, and the result or the
 * try-again text is posted back to the UI thread.
 */
package com.garrivia.chickenfree.Blogs.stories;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Blogs.stories.model.Base;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * With the extra dietData (a story card's text) shows that story; without it lists the stories of
 * the stories API as cards (StoriesAdapter), whose taps open this screen again with a story.
 */
public class StoriesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        TextView text = findViewById(R.id.storyText);
        RecyclerView list = findViewById(R.id.storiesList);
        String story = getIntent().getStringExtra("dietData");
        if (story != null) {
            text.setText(story);
            return;
        }
        list.setLayoutManager(new LinearLayoutManager(this));
        // The request runs asynchronously and passes the package name and
        // BaseValues.selected_language. That language is whatever the static holds at this moment,
        // which is "en" unless a BaseValues instance has loaded the stored one.
        RetrofitClient.instance.getRetrofit().create(StoriesApi.class)
                .getStories("1", null, getPackageName(), BaseValues.selected_language)
                .enqueue(new Callback<Base>() {
                    @Override
                    public void onResponse(Call<Base> call, Response<Base> response) {
                        // The callbacks change views, so the work is posted to the UI thread.
                        runOnUiThread(() -> {
                            // A response without a body falls through to the try-again text. An
                            // answer whose stories array is missing still sets an adapter, because
                            // getStories turns a null list into an empty one.
                            if (response.body() != null)
                                list.setAdapter(new StoriesAdapter(StoriesActivity.this, response.body().getStories()));
                            else
                                text.setText(R.string.try_again_later);
                        });
                    }

                    @Override
                    public void onFailure(Call<Base> call, Throwable t) {
                        runOnUiThread(() -> text.setText(R.string.try_again_later));
                    }
                });
    }
}
