/*
 * Fragment that lists verbs from DatabaseHandler, choosing the query and the row layout from its
 * arguments, and reports taps, long presses and banner loading to its host activity. onAttach
 * casts the activity to the three listener interfaces, and onCreateView inflates the layout and
 * starts an ad request. onActivityCreated then opens the database, builds the cursor and attaches
 * a MyCursorAdapter. The cursor and the database stay open while the list is shown and are closed
 * in onDestroy.
 */
package com.melnovex.mb.verbs;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ListFrag extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	static final String TAG = "irregular ListFrag";
		 
    /**
     * Set in onAttach; the click handlers, the ad listener and onStop call these without a null
     * check.
     */
    OnMyListSelectedListener  mCallback;
    OnMyAdViewLoadedListener  mCallbackAdviewLoaded;  //for connecting with activity
    OnMyListSelectedListener_LongClick  mCallback_LongClick;  //for connecting with activity
        
    private DatabaseHandler mydb;
    private ListView lv;
    private MyCursorAdapter adapter;
    private AdView mAdView;
    
    /**
     * Keys the host puts in the arguments Bundle; onActivityCreated checks the filters in a fixed
     * priority order.
     */
    static final String ARG_ROWSTYLE = "rowstyle";
    static final String     ARG_FONTSIZE = "fontsize";
    static final String      ARG_SEARCH = "position"; 
    static final String ARG_STAR = "star";
    static final String ARG_FAVORITE = "fav"; 
    static final String ARG_RANGE_FROM = "rangeFrom"; 
    static final String ARG_RANGE_TO = "rangeTo";
     
	/**
	 * Cursor behind the list, kept so onDestroy can close it.
	 */
	private Cursor cursor;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		        
        View rootView = inflater.inflate(R.layout.list_fragment, container, false); 
        
        //-----------------------for GG Ads -------------------------//
        
        MobileAds.initialize(getContext(), "YOUR_ADMOB_APP_ID");

        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner becomes visible only after an ad has loaded, and the host is told at the same
        // moment.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                mAdView.setVisibility(View.VISIBLE);
                mCallbackAdviewLoaded.onMyAdViewLoaded(true);
            }
        });


        return rootView;
        
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
               
  
      }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState); 
        
        // The ListView is found in the activity's view hierarchy, which already holds this
        // fragment's view by the time onActivityCreated runs.
        lv = (ListView) getActivity().findViewById(R.id.listView1);
        lv.setOnItemLongClickListener(this);
        mydb = new DatabaseHandler(getActivity());
        
        Bundle args = getArguments();        // Receive the arguments
        // Without arguments the adapter gets the still unset cursor and a fixed meaning-only style
        // at size 14, and no click listener is set.
        if(args == null) {

        	        	  
        	adapter = new MyCursorAdapter(getActivity(), cursor, 0, new int[]{2, R.layout.row_layout2, 14});		 		
      	    lv.setAdapter(adapter );           	
            
        }else{  			        	
        	String search = args.getString(ARG_SEARCH);
        	boolean favorite = args.getBoolean(ARG_FAVORITE);
        	int intStar = args.getInt(ARG_STAR);
        	int rowstyle = args.getInt(ARG_ROWSTYLE);
        	int fontsize = args.getInt(ARG_FONTSIZE);
        	String range_from = args.getString(ARG_RANGE_FROM);
            String range_to = args.getString(ARG_RANGE_TO);
        	
            // Passed to MyCursorAdapter in the order its constructor reads: row style, layout
            // resource, font size.
            int[] styles = new int[3]; //rowstyle, layout, fontsize
            styles[0] = rowstyle;


        	// Styles 1 to 4 have their own layouts. Any other number, such as 0 when the key is
        	// missing, uses the style 4 layout while styles[0] keeps the original number.
        	switch(rowstyle){
				case 1:  styles[1]=R.layout.row_layout1; 
				break;
				case 2:  styles[1]=R.layout.row_layout2; 
				break;
				case 3:  styles[1]=R.layout.row_layout3; 
				break;
				case 4:  styles[1]=R.layout.row_layout4; 
				break;
				default: styles[1]=R.layout.row_layout4; 
				break;
			}

			styles[2] = fontsize;

        	// Only one filter applies, checked in this order: search text, favorites, a complete
        	// range, then the star code (1 starred, 2 all forms equal, 3 only v1 equals v3, 4 only
        	// v2 equals v3). Anything else lists every verb; for example, a search together with
        	// fav=true runs only the search.
        	if(search!=null){
        		cursor = mydb.getSearchedRecord( search);						        	
        				
        	}else if(favorite)
        	{
        		cursor = mydb.getFavorite();

        	}else if (range_from !=null && range_to!=null){
        		cursor = mydb.getRange( range_from , range_to);
        		
        	}else if(intStar==1){
				cursor = mydb.getStar();
			}else if(intStar==2){
				Log.v(TAG, " v1= 2 =3 ");
				cursor = mydb.getAllSameVerbs();
			}else if(intStar==3){
				Log.d(TAG, " v1=3 ");
				cursor = mydb.getV1equalsV3();
			}else if(intStar==4) {
				Log.d(TAG, " v2=3 ");
				cursor = mydb.getV2equalsV3();
			}else
			{ 		 
			       	  cursor = mydb.getAllRecord();
		 	}

        	 MyCursorAdapter adapter = new MyCursorAdapter(getActivity(), cursor, 0, styles);		 		
        	
        	LayoutInflater inflater=getActivity().getLayoutInflater();
        	View footer= inflater.inflate(R.layout.footer_list_item, null);
        	// The footer is added before setAdapter and marked not selectable, so tapping it does
        	// not reach onItemClick.
        	lv.addFooterView(footer, null, false);
        	
      	    lv.setAdapter( adapter);
      	    lv.setOnItemClickListener(this);
            
        }     
      }

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop ***");

        // Tells the host that the banner is no longer showing each time the fragment stops.
        mCallbackAdviewLoaded.onMyAdViewLoaded(false);

  
	}	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the helper that opened its database.
		if(cursor!=null) cursor.close();
		if (mydb != null) mydb.close();
	}	       	

	public interface OnMyListSelectedListener {
	    public void onMyListSelected(int recID);
	}
    public interface OnMyListSelectedListener_LongClick {
        public void onMyListSelected_LongClick(int recID);
    }

	public interface OnMyAdViewLoadedListener {
        public void onMyAdViewLoaded(boolean loaded);
    }

	@Override
    public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        mCallback = (OnMyListSelectedListener) activity;
            mCallback_LongClick = (OnMyListSelectedListener_LongClick) activity;
		    mCallbackAdviewLoaded = (OnMyAdViewLoadedListener) activity;
	    } 
	    catch (ClassCastException e) {
	        // Rethrown with the activity's name, so a host lacking any of the three interfaces
	        // fails at attach time and not at the first tap.
	        throw new ClassCastException(activity.toString() + " must implement on..listener");
	    }
	}
	    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {                
       // With a CursorAdapter this returns the shared cursor moved to the tapped row, so _id
       // belongs to that verb.
       Cursor cursor = (Cursor) parent.getItemAtPosition(position);
       int recID = cursor.getInt(cursor.getColumnIndex("_id")); 

       mCallback.onMyListSelected(recID);		
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        int recID = cursor.getInt(cursor.getColumnIndex("_id"));
        mCallback_LongClick.onMyListSelected_LongClick(recID);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
	
	
	
	     


}
