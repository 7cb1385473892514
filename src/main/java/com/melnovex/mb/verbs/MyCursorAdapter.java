/*
 * CursorAdapter that draws each verb row from a DatabaseHandler cursor, using a layout, row style
 * and font size chosen by its creator. newView inflates the layout for each new row and caches its
 * child views in a ViewHolder tag, and bindView then fills those views from the current cursor
 * row. The row style decides which optional fields are filled: 2 and 4 add the meaning, 3 and 4
 * add the pronunciations, and the style also sets the size of the favorite icon.
 */
package com.melnovex.mb.verbs;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MyCursorAdapter extends CursorAdapter {

	private int layout=0;
	private int rowstyle=1;
	private int fontsize =14;
	
	/**
	 * styles needs at least three entries, in the order row style, layout resource id, font size,
	 * which is how ListFrag builds it.
	 */
	public MyCursorAdapter(Context context, Cursor c, int flags, int[] styles) {
        super(context, c, flags);
         
        rowstyle=styles[0];  //1-2-3-4
        layout=styles[1];
        fontsize=styles[2];
	
		}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // findViewById returns null for any id the chosen layout lacks; bindView fills the
		 // meaning and pronunciation views only for the row styles that show them.
		 View rowView = inflater.inflate(layout, null, true);
		 
		 // configure viewHolder		 
		 ViewHolder viewHolder = new ViewHolder();
		 viewHolder.textV1 = (TextView) rowView.findViewById(R.id.v1);
		 viewHolder.textV2 = (TextView) rowView.findViewById(R.id.v2);
		 viewHolder.textV3 = (TextView) rowView.findViewById(R.id.v3);
		 viewHolder.textV1pronounce = (TextView) rowView.findViewById(R.id.v1pronounce);
		 viewHolder.textV2pronounce = (TextView) rowView.findViewById(R.id.v2pronounce);
		 viewHolder.textV3pronounce = (TextView) rowView.findViewById(R.id.v3pronounce);
		 viewHolder.textMeaning_th = (TextView) rowView .findViewById(R.id.tvMeaning);
		 viewHolder.imgIcon = (ImageView) rowView.findViewById(R.id.icon);
		 rowView.setTag(viewHolder);
 	
		return rowView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		  ViewHolder holder = (ViewHolder) view.getTag();
		  String s;
		        

	        //1 v1  
	        s = cursor.getString(cursor.getColumnIndex("v1")).replace("/","\n");
	        // A slash in a stored form is turned into a line break, so "got/gotten" is shown as
	        // two lines.
	        holder.textV1.setText(s);
	        holder.textV1.setTextSize(fontsize);	  
	        holder.textV1.setTextColor(Color.rgb(20, 20, 255));
	        
	        //2 v2
	        s = cursor.getString(cursor.getColumnIndex("v2")).replace("/","\n");
	        holder.textV2.setText(s);
	        holder.textV2.setTextSize(fontsize);
	        holder.textV2.setTextColor(Color.rgb(20, 20, 255));
	        
	        //3 v3
	        s = cursor.getString(cursor.getColumnIndex("v3")).replace("/","\n");
	        holder.textV3.setText(s);
	        holder.textV3.setTextSize(fontsize);	
	        holder.textV3.setTextColor(Color.rgb(20, 20, 255));
	        
	        // for meaning option
	         if(rowstyle==2 ||  rowstyle==4)
	                {	
			         // The meaning is drawn 2 units smaller than the verb forms, for example 18
			         // when the font size is 20.
			         s = cursor.getString(cursor.getColumnIndex("meaning_th"));
			         holder.textMeaning_th.setText(s);
			         holder.textMeaning_th.setTextSize(fontsize-2);
			         holder.textMeaning_th.setTextColor(Color.rgb(120, 120, 170));
	                }
	        // for pronounce option
	        if(rowstyle==3  || rowstyle==4)
	        {	
		         // The v1 pronunciation is shown as stored, and v2 and v3 get the same
		         // slash-to-line-break split as the forms.
		         s = cursor.getString(cursor.getColumnIndex("v1pronounce"));
		         holder.textV1pronounce.setText(s);
		         holder.textV1pronounce.setTextSize(fontsize-2);
		        
			         s = cursor.getString(cursor.getColumnIndex("v2pronounce")).replace("/","\n");
			         holder.textV2pronounce.setText(s);
			         holder.textV2pronounce.setTextSize(fontsize-2);
		         
		           
		         s = cursor.getString(cursor.getColumnIndex("v3pronounce")).replace("/","\n");
		         holder.textV3pronounce.setText(s);
		         holder.textV3pronounce.setTextSize(fontsize);
	        }
	        
	        // two modes  bookmark remove or add 
            if(cursor.getInt(cursor.getColumnIndex("favorite")) == 1 ) {
                // Favorites get the bookmark, the small one for styles 1 and 3, which have no
                // meaning line. Other rows get the blank image so a reused view drops its old
                // icon.
                if(rowstyle==1 || rowstyle==3){
                    holder.imgIcon.setImageResource(R.drawable.bookmarks_red_sm);
                }else{
                    holder.imgIcon.setImageResource(R.drawable.bookmarks_red);
                }

            }else
            {
                holder.imgIcon.setImageResource(R.drawable.blank);
            }
	            
	       

		 
		 }

	 /**
	  * Caches one row's child views so bindView does not search the layout each time a row is
	  * reused.
	  */
	 static class ViewHolder {
	        public ImageView imgIcon;
	        public TextView textV1;
	        public TextView textV2;
	        public TextView textV3;
	        public TextView textV1pronounce;
	        public TextView textV2pronounce;
	        public TextView textV3pronounce;
	        public TextView textMeaning_th;
	       
	    }
	 

}
