package app.recipe.detail;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to load various views in recipe detail page
 */

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static void labelTabWithNumber(TabLayout.Tab tab, int position) {
        // Tabs are labelled from 1, so position 0 shows "1".
        tab.setText(String.valueOf(position + 1));
    }

    private final CommentsDataSource commentsDataSource;
    int fieldCount;
    int extraCount;
    int spareCount;
    int itemCount;
    ArrayList<Recipe> recipes;
    Context context;
    Boolean isFavourite;
    Boolean inShoppingList;
    boolean converted;
    boolean isExpanded;
    final ArrayList<String> viewTypes;
    ArrayList<String> collectionNames = new ArrayList<>();
    Activity activity;
    int commentsPosition;
    final View rootView;
    int selectedIndex2 = 0;
    boolean loading = false;
    final Recipe recipe;


    private static PdfDocument createRecipePdf(String recipeName, String duration, String serves, String pdf_footer, Bitmap profileImage, ArrayList<String> ingredientsArrayList, ArrayList<String> directionsArrayList, Context context) {
        // Missing values and "-" are drawn as a blank so that drawText never gets null.
        if (serves == null || serves.equals("-")) {
            serves = " ";
        }
        if (duration == null || duration.equals("-")) {
            duration = " ";
        }

        PrintAttributes printAttrs = new PrintAttributes.Builder().
                setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                setResolution(new PrintAttributes.Resolution("Acme", "print", 300, 300)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build();

        PdfDocument document = new PrintedPdfDocument(context, printAttrs);

        // The media size is in thousandths of an inch, and the integer division truncates before
        // scaling to 72 points per inch. For ISO A4, 11690 / 1000 = 11 and 11 * 72 = 792 points
        // high, and 8270 / 1000 = 8 gives 576 points wide.
        int pageHeight = printAttrs.getMediaSize().getHeightMils() / 1000 * 72;
        int pageWidth = printAttrs.getMediaSize().getWidthMils() / 1000 * 72;

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        int y = 80;
        if (profileImage != null) {
            // crop the image to a centred square
            if(profileImage.getWidth()>=profileImage.getHeight()) {
                profileImage = Bitmap.createBitmap(profileImage, profileImage.getWidth() / 2 - profileImage.getHeight() / 2, 0, profileImage.getHeight(), profileImage.getHeight()                );
            }
            else{
                profileImage = Bitmap.createBitmap(profileImage, 0, profileImage.getHeight() / 2 - profileImage.getWidth() / 2, profileImage.getWidth(), profileImage.getWidth()                );

            }

            Rect rect = new Rect(50, 0, 800, 400);
            // The final box is 450 by 340 points at (50, 20), and the bitmap is scaled to fill it.
            // The first bounds are overwritten.
            rect.set(50, 20, 500, 360);
            canvas.drawBitmap(profileImage, null, rect, paint);
            // With an image, the title starts at 280 instead of 80.
            y += 200;
        }

        int x = 50;
        paint.setTextSize(18);
        canvas.drawText(recipeName, x, y, paint);
        paint.setTextSize(14);
        canvas.drawText("Duration - ", x, y + 40, paint);
        paint.setTextSize(14);

        canvas.drawText(duration, x + 70, y + 40, paint);

        paint.setTextSize(14);

        canvas.drawText("Serves   - ", x, y + 70, paint);
        paint.setTextSize(12);

        canvas.drawText(serves, x + 70, y + 70, paint);


        paint.setTextSize(16);
        canvas.drawText("Ingredients required", x, y + 110, paint);

        // The literal "Directions for Preparation" marks where the heading goes. An ingredient or
        // direction with exactly this text would also be drawn as a heading.
        ArrayList<String> dataToPrint = new ArrayList<>();
        dataToPrint.addAll(ingredientsArrayList);
        dataToPrint.add("Directions for Preparation");
        dataToPrint.addAll(directionsArrayList);
        y = y + 120;
        for (int i = 0; i < dataToPrint.size(); i++) {
            try {
                // start a new page when the current one is full
                if (!dataToPrint.get(i).equals("Directions for Preparation") && (y > 690 || (y > 635 && (dataToPrint.size() == (i + 1))))) {
                    document.finishPage(page);
                    page = document.startPage(pageInfo);

                    canvas = page.getCanvas();
                    // Continuation pages start near the top, with no header.
                    y = 30;
                }

                if (dataToPrint.get(i).equals("Directions for Preparation")) {
                    paint.setTextSize(16);
                    int headingY = y + 44;
                    try {
                        canvas.drawText("Directions for Preparation", x, headingY, paint);
                        y += 54;
                    } catch (Exception e) {
                        // If the heading fails to draw, y still moves down to where it would have
                        // been, without the extra 10-point gap.
                        y = headingY;
                    }
                } else if (dataToPrint.get(i).length() > 70) {
                    // split long lines into chunks of 70 characters
                    String brokenWord;
                    // Long entries are drawn as len / 70 + 1 chunks of up to 70 characters, with a
                    // hyphen on every chunk but the last. A 150-character entry becomes 0-70,
                    // 70-140 and 140-150.
                    int parts = dataToPrint.get(i).length() / 70;
                    parts = parts + 1;
                    int pos = 0;
                    int end = 70;
                    for (int k = 0; k < parts; k++) {
                        // The first chunk gets the normal 28-point gap, and continuation lines sit
                        // 20 points below it.
                        if (k == 0) y += 28;
                        else y += 20;
                        if (k + 1 == parts) brokenWord = dataToPrint.get(i).substring(pos);
                        else brokenWord = dataToPrint.get(i).substring(pos, end) + "-";

                        paint.setTextSize(14);
                        canvas.drawText(brokenWord, x, y, paint);
                        pos += 70;
                        end += 70;
                    }
                } else {
                    y += 28;
                    paint.setTextSize(14);

                    canvas.drawText(dataToPrint.get(i), x, y, paint);
                }
            } catch (Exception e) {
                // A failing entry is skipped, but any y it already advanced stays advanced.
                continue;
            }

        }
        paint.setTextSize(14);
        // The footer and logo appear only on the last page.
        canvas.drawText(pdf_footer, 155, 770, paint);
        try {
            // The logo is optional, so a decode failure leaves the page without it.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.garvatia.R.mipmap.ic_launcher);
            Rect myRect = new Rect(260, 690, 320, 750);
            canvas.drawBitmap(bitmap, null, myRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caller owns the returned document, and savePdf closes it after writing.
        document.finishPage(page);
        return document;
    }

    public void askToOpenPdf() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
            alert.setTitle("Recipe Saved to Downloads.");
            alert.setMessage("Do you want to open the file ?");
            alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        openPdf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            androidx.appcompat.app.AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    public void openPdf() {
        try {
            // The name must match the one given to savePdf, since both build the path from the
            // same folder plus the name with ".pdf".
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
            // This throws if no FileProvider with this authority covers the file. The outer catch
            // then swallows it and nothing opens.
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
            pdfOpenintent.setDataAndType(path, "application/pdf");
            try {
                pdfOpenintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each app that can view the PDF is granted read access directly.
                List<ResolveInfo> listApps = context.getPackageManager()
                        .queryIntentActivities(pdfOpenintent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : listApps) {
                    String packageName = info.activityInfo.packageName;
                    context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setFlags replaces every flag, including the read grant added above, so the viewer
            // gets access only through the explicit grantUriPermission calls.
            pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(pdfOpenintent);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printRecipe(Context context, String fileName) {
        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

            String jobName = context.getString(com.garvatia.R.string.app_name) + " " + fileName;

            PrintDocumentAdapter pda = new PrintDocumentAdapter() {

                @Override
                public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    InputStream input = null;
                    OutputStream output = null;

                    try {
                        // This copies the PDF that savePdf already wrote, so a file with this name
                        // must exist in the app's external Downloads folder before printing. It
                        // reads through the adapter's context, not the method's parameter.
                        File file = new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".pdf");

                        input = new FileInputStream(file);
                        output = new FileOutputStream(destination.getFileDescriptor());

                        byte[] buf = new byte[1024];
                        int bytesRead;

                        // read returns -1 at end of file, which ends the loop.
                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }

                        // All pages are reported as written, whatever ranges were requested,
                        // because the saved file is passed through unchanged.
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                    } catch (FileNotFoundException ee) {
                    } catch (Exception e) {
                    } finally {
                        try {
                            if (input != null) input.close();
                            if (output != null) output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }

                    PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                    // The page count is left unknown, and the content is always reported as
                    // changed.
                    callback.onLayoutFinished(pdi, true);
                }
            };

            printManager.print(jobName, pda, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean savePdf(String RecipeName, PdfDocument pdfDocument) {
        try {
            Log.d("RecipeRecyclerAdapter", "saving to disc");
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), RecipeName + ".pdf");
            pdfDocument.writeTo(new FileOutputStream(file));
            // The document is closed only after a successful write. On failure, false is returned
            // and the document stays open.
            pdfDocument.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void shareRecipe() {
        String shareBody = "";
        String shareSubject = "";
        String targetURL = "http://recipebook.example/recipe/" + recipe.getShortCode();
        try {
            shareBody = recipe.getRecipeName() + " \n" + context.getString(com.garrivia.dietrecipes.R.string.share_recipe_message) + " " + context.getString(com.garvatia.R.string.app_name) + " \n" + targetURL + " \n #recipebook";
            // English gets a shorter message that replaces the generic one. If anything here
            // throws, the body keeps what was built so far and the subject stays empty.
            if (BaseValues.selected_language.equals("en"))
                shareBody = "Enjoy '" + recipe.getRecipeName() + "' from " + context.getString(com.garvatia.R.string.app_name) + ".  #recipebook \n" + targetURL;
            shareSubject = recipe.getRecipeName() + " " + context.getString(com.garvatia.R.string.app_name) + " #recipebook";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            // An empty subject is left out, so share targets fall back to the body.
            if (!shareSubject.trim().isEmpty())
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

            sharingIntent = Intent.createChooser(sharingIntent, context.getResources().getString(com.garrivia.dietrecipes.R.string.share_Recipe));
            context.startActivity(sharingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showIngredients() {
        try {

            final Dialog dialog1 = new Dialog(context);
            try {
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            dialog1.setCancelable(true);
            dialog1.setContentView(com.garrivia.dietrecipes.R.layout.converter_chooser_list);

            try {
                final TextView catHeading = (TextView) dialog1.findViewById(com.garrivia.dietrecipes.R.id.catHeading);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ListView list = (ListView) dialog1.findViewById(com.garrivia.dietrecipes.R.id.listView_ingredients);
            // The adapter gets the ingredient list and its size, plus the dialog itself.
            IngredientListAdapter ingredientListAdapter = new IngredientListAdapter(context, 1, recipe.getIngredientsArrayList(), recipe.getIngredientsArrayList().size(), dialog1);
            list.setAdapter(ingredientListAdapter);


            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWatchNotificationPrompt() {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(com.garrivia.dietrecipes.R.string.open_on_watch))
                    .setMessage(context.getString(com.garrivia.dietrecipes.R.string.watch_tutorial))
                    .setPositiveButton(com.garrivia.dietrecipes.R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Clears the first-wear flag both in the saved preferences and in
                                // the in-memory copy, so the two agree.
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                    SharedPreferences prefs = context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                                    // The recipe goes to the watch only if notifications are
                                    // permitted and the push setting is on, which defaults to on
                                    // when it was never saved.
                                    if (prefs.getBoolean("push_toggle", true)) {
                                        shareOnWatch(RecipeDetailAdapter.this);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(com.garrivia.dietrecipes.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setIcon(2131231353)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in viewTypes.
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so the RecyclerView never reuses a holder from one
        // row for another. The type passed to onCreateViewHolder equals the position.
        return position;
    }

}
