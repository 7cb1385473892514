/*
 * Shows one verb record chosen by fragment arguments. onCreateView inflates the layout and starts
 * an ad request, revealing the ad view only once an ad loads. onStart reads the record id and font
 * size from the arguments and passes them to updateArticleView. updateArticleView finds its views
 * through the hosting activity, reads the row from DatabaseHandler, fills the word, pronunciation,
 * meaning and favorite views, and renders the example sentences as HTML in a WebView. Because the
 * views are looked up through the activity, updateArticleView must only run after the fragment's
 * layout is attached, which is why onStart calls it.
 */
package com.melnovex.mb.verbs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ViewFragment extends Fragment {

    /**
     * Log tag for the record-lookup trace in updateArticleView.
     */
    private static final String TAG = "irregularverbs";
    /**
     * Argument keys: callers put the record id and font size in the fragment's arguments under
     * these names.
     */
    final static String ARG_POSITION = "position";
    final static String ARG_FONTSIZE = "fontsize";
    /**
     * Starts at -1 and is only written from saved state; the record shown comes from the arguments
     * instead.
     */
    int mCurrentPosition = -1;
    private AdView mAdView;

    /**
     * A new handler is opened on every updateArticleView call and closed at its end.
     */
    private DatabaseHandler mydb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        if (savedInstanceState != null) {
            // getInt yields 0 if the key was never saved.
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.view_fragment, container, false);

        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");

        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) rootView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        // Until an ad actually loads, the ad view keeps the visibility set in the layout.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);

            }
        });


        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        Bundle args = getArguments();
        // With no arguments, record 0 is shown at font size 16.
        if (args != null) {
            // Set article based on argument passed in
            updateArticleView(args.getInt(ARG_POSITION), args.getInt(ARG_FONTSIZE));
        }
        else {
            updateArticleView(0, 16);
        }

    }

    /**
     * One fontsize drives three sizes, e.g. 16 gives text views 17sp, a WebView default of 16 and
     * an HTML body of 18px.
     */
    public void updateArticleView(int recID, int fontsize) {

        // These are found in the activity's view tree, not the fragment's root view, so they must
        // already be attached.
        TextView article = (TextView) getActivity().findViewById(R.id.temp_textView1);
        TextView pronounce = (TextView) getActivity().findViewById(R.id.lbl_pronounce);
        TextView meaning = (TextView) getActivity().findViewById(R.id.lbl_meaning);
        CheckBox favorite = (CheckBox) getActivity().findViewById(R.id.chk_favorite);
        WebView webview = (WebView) getActivity().findViewById(R.id.webView1);

        webview.getSettings().setDefaultFontSize(fontsize);

        mydb = new DatabaseHandler(getActivity());
        Cursor c = mydb.getRecord(recID);

        if (c != null) {
            Log.v(TAG, "recID " + c);

            // Only the first row is read; an empty cursor leaves every view unchanged.
            if (c.moveToFirst()) {

                String strV1 = c.getString(c.getColumnIndex("v1"));
                String strV2 = c.getString(c.getColumnIndex("v2"));
                String strV3 = c.getString(c.getColumnIndex("v3"));
                String strV1p = c.getString(c.getColumnIndex("v1pronounce"));
                String strV2p = c.getString(c.getColumnIndex("v2pronounce"));
                String strV3p = c.getString(c.getColumnIndex("v3pronounce"));
                String strMeaning_th = c.getString(c.getColumnIndex("meaning_th"));
                int intFavorite = c.getInt(c.getColumnIndex("favorite"));
                String strSample_en1 = c.getString(c.getColumnIndex("sample_en1"));
                String strSample_th1 = c.getString(c.getColumnIndex("sample_th1"));
                String strSample_en2 = c.getString(c.getColumnIndex("sample_en2"));
                String strSample_th2 = c.getString(c.getColumnIndex("sample_th2"));
                String strSample_en3 = c.getString(c.getColumnIndex("sample_en3"));
                String strSample_th3 = c.getString(c.getColumnIndex("sample_th3"));

                // The word block ends with a newline, while the pronunciation block does not.
                String strWord = strV1 + "\n" + strV2 + "\n" + strV3 + "\n";
                String strPronounce = strV1p + "\n" + strV2p + "\n" + strV3p;

                article.setTextSize(fontsize + 1);
                article.setText(strWord);

                pronounce.setTextSize(fontsize + 1);
                pronounce.setText(strPronounce);

                meaning.setTextSize(fontsize + 1);
                meaning.setText(strMeaning_th);

                    // Any stored value other than 1 clears the checkbox.
                    if (intFavorite == 1)
                    favorite.setChecked(true);
                    else
                    favorite.setChecked(false);

                String mimeType = "text/html; charset=utf-8";
                String encoding = "utf-8";
                // Sample strings are concatenated without escaping, so any tags stored in them
                // render as markup, styled by the u and i rules below.
                String html =   "<html>"
                                    + "<style type=\"text/css\">"
                                    + "body { font-size:" + (fontsize+2) + "px; color:#222322; }"
                                    + ".head1 { font-family:Marker Felt; font-weight: bold; color:#ff3333; }"
                                    + ".sample { color:#233355; font-style:italic; }"
                                    + "ul { list-style-type:square; padding:20px; margin:1px; }"
                                    + "u { color:#cc0066;  }"
                                    + "i { font-style:italic; color:#228833; }"
                                    + "</style>"
                               +"<body>"
                                +  "<p><b>Samples</b><br><br>"
                                + "<b>Present</b>: " + strSample_en1
                                + " (" + strSample_th1 + ")<br><br>"
                                + "<b>Past</b>: " + strSample_en2
                                + " (" + strSample_th2 + ")<br><br>"
                                + "<b>Participle</b>: " + strSample_en3
                                + " (" + strSample_th3 + ")<br><br></p>"
                                + ""
                                + "</body></html>";


                // The WebView is blanked first, so the previous record's page is gone before the
                // new HTML loads.
                webview.loadUrl("about:blank");
                webview.loadDataWithBaseURL(null, html, mimeType, encoding, null);

            }
        }
        // The cursor and database are closed before returning, so each call holds them only for
        // its own duration.
        c.close();
        mydb.close();
    }


}
