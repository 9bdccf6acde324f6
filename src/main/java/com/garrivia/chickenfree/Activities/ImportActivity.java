package com.garrivia.chickenfree.Activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.dietrecipes.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The native fork editor the recipe page opens (extras title, source "nativeImport", url "code&isnative=1"):
 * the stored recipe's name, ingredients and steps (one a line) to change; saving keeps the user's version
 * under the same code and lists it among the forks.
 */
public class ImportActivity extends AppCompatActivity {
    private DB_Sqlite_Operations database;
    private Recipe recipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_activity);
        setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        String code = url == null ? "" : url.split("&")[0];
        database = new BaseValues(this, null, null).db_sqlite_operations;
        database.openReadable();
        recipe = database.selectRecipe(code);
        database.close();
        if (recipe == null) {
            finish();
            return;
        }
        ((EditText) findViewById(R.id.importName)).setText(recipe.getRecipeName());
        ((EditText) findViewById(R.id.importIngredients)).setText(String.join("\n", recipe.getIngredientsArrayList()));
        ((EditText) findViewById(R.id.importDirections)).setText(String.join("\n", recipe.getDirectionsArrayList()));
        findViewById(R.id.importSave).setOnClickListener(v -> save());
    }

    private void save() {
        recipe.setRecipeName(((EditText) findViewById(R.id.importName)).getText().toString().trim());
        recipe.setIngredients(lines(R.id.importIngredients));
        recipe.setDirectionsJobj(lines(R.id.importDirections));
        ArrayList<Recipe> recipes = new ArrayList<>();
        recipes.add(recipe);
        ArrayList<String> codes = new ArrayList<>();
        codes.add(recipe.getShortCode());
        database.openWritable();
        database.insertRecipe(recipes);
        database.insertForksBatch(codes, 1);
        database.close();
        Toast.makeText(this, R.string.fork_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** The field's non-empty lines as the JSON array a recipe keeps. */
    private String lines(int id) {
        JSONArray array = new JSONArray();
        for (String line : ((EditText) findViewById(id)).getText().toString().split("\n"))
            if (!line.trim().isEmpty()) array.put(line.trim());
        return array.toString();
    }
}
