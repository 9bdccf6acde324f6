/*
 * Offers a single button that asks a remote endpoint to delete the signed-in user's data, posting
 * name, email, package name and language read from the app's SharedPreferences. The click checks
 * connectivity first; when offline it shows a non-cancelable dialog whose Retry checks again and
 * then either sends the request or shows a new dialog. On success it toasts, signs out through
 * MainActivity and goes back after 1500 ms; on failure it hides the progress bar and asks the user
 * to retry. baseValues, preferences and progressBar are set in onViewCreated, which must run
 * before deleteUserData.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.dietrecipes.R;

import cz.msebera.android.httpclient.Header;

public class DeleteDataFragment extends Fragment {

    BaseValues baseValues;
    SharedPreferences preferences;
    ProgressBar progressBar;

    /**
     * Returns null if building fails; both callers wrap show() in a try, so the exception is
     * caught there. Each Retry press builds a new dialog instead of reusing this one, since the
     * pressed button has already closed it.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection)).setMessage(context.getString(R.string.no_internet)).setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        boolean isOnline = isOnline(context);
                        if (isOnline) {
                            deleteUserData();
                        } else {
                            createNoConnectionDialog(context).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public void deleteUserData() {
        // Does nothing, and shows nothing, unless a signed-in user's email is still stored: the
        // sign-out that leads here (fromDeleteData) keeps name and email for this request.
        if (!BaseValues.user_email.isEmpty()) {
            // The progress bar stays visible until one of the response callbacks hides it.
            progressBar.setVisibility(View.VISIBLE);
            AsyncHttpClient client = baseValues.get_asyncObj();
            RequestParams params = new RequestParams();
            // Name and email come from preferences rather than BaseValues.user_email, so the check
            // above and the posted values are read from different places.
            params.add("name", preferences.getString("user_name", ""));
            params.add("email", preferences.getString("user_email", ""));
            params.add("package_name", getActivity().getPackageName());
            params.add("lang", preferences.getString("lang", "en"));
            client.addHeader("Token", "YOUR_API_TOKEN");
            String delete_data_userUrl = "https://api.example/user-deletion-api.php";
            client.post(delete_data_userUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    try {
                        // Toast and sign-out sit in separate try blocks, so if the fragment has
                        // detached and the toast fails, the sign-out is still attempted.
                        Toast.makeText(getActivity(),getActivity().getString(R.string.account_deleted),Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.e("UserDeleteData", "Used data delete: " + new String(body));
                        ((MainActivity) getActivity()).signOutGoogle();
                        Handler hadler = new Handler();
                        // Going back waits 1500 ms and is skipped if the fragment has been
                        // detached by then.
                        hadler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, 1500);
                    } catch (Exception e) {
                        Log.e("UserDeleteData", "Used data delete error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    // Logs the error message, or the status code when no Throwable was supplied.
                    Log.e("UserDeleteData", "Used data delete failed: " + (error != null ? error.getMessage() : statusCode));
                    try {
                        progressBar.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Could not delete data. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean isOnline(Context context) {
        // Starts as true and stays true if the lookup throws, so a failed connectivity check sends
        // the request instead of showing the offline dialog.
        boolean isOnline = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                isOnline = true;
            else
                isOnline = false;
        } catch (Exception e) {
            isOnline = true;
            e.printStackTrace();
        }
        return isOnline;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delete_data, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Falls back to a new BaseValues when the host's field is null or the host is not a
            // MainActivity.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        CardView delete_button = (CardView) view.findViewById(R.id.cardGoogle);
        progressBar = (ProgressBar) view.findViewById(R.id.deleteProgressBar);
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                        // When online the request goes out directly; when offline the retry dialog
                        // is shown instead.
                        boolean isOnline = isOnline(getContext());
                        if (isOnline) {
                            deleteUserData();
                        } else {
                            createNoConnectionDialog(getContext()).show();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
